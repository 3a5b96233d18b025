/*
 * Downloads the current weekday's programme page for an EPG code and turns its table rows into
 * EpgInfo entries. Each entry is tagged with the caller's id and type and today's date. Results go
 * into the caller's list. Both slots of nowNextText are cleared on every path, so the array must
 * have at least two elements.
 */
package org.braberix.update;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.braberix.model.EpgInfo;

public final class ProgramFetcher
{
  public final synchronized int fetchPrograms(String epgCode, String[] nowNextText, int id, int type, ArrayList<EpgInfo> programs)
  {
    // -1 is returned only when epgCode is null or empty.
    int i = -1;
    if ((epgCode != null) && (!"".equals(epgCode)))
    {
      // j is never changed, so every fetch attempt returns 0, whether it succeeds or fails.
      int j = 0;
      try
      {
        nowNextText[0] = "";
        nowNextText[1] = "";
        Elements rows = Jsoup.connect("http://m.tvmao.com/program/" + epgCode + "-w" + DateUtil.getWeekDay() + ".html").userAgent("Mozilla").timeout(3000).get().select("tr");
        // The list is cleared only after the page has loaded, so after an IOException the caller's
        // previous entries remain.
        programs.clear();
        Iterator<Element> iterator = rows.iterator();
        while (true)
        {
          if (!iterator.hasNext())
            return j;
          Element row = iterator.next();
          String text = row.text();
          // only rows starting with a time, and with a programme after it, are program entries
          if ((!text.startsWith("0")) && (!text.startsWith("1")) && (!text.startsWith("2")) || (!text.contains(" ")))
            continue;
          EpgInfo info = new EpgInfo();
          info.setId(id);
          info.setType(type);
          info.setDate(DateUtil.getDate());
          info.setTime(row.text().split(" ")[0]);
          // The detail is only the second space-separated token, so "19:30 Evening News" yields
          // time "19:30" and detail "Evening".
          info.setDetail(row.text().split(" ")[1]);
          programs.add(info);
        }
      }
      catch (IOException e)
      {
        nowNextText[0] = "";
        nowNextText[1] = "";
        e.printStackTrace();
        return j;
      }
    }
    nowNextText[0] = "";
    nowNextText[1] = "";
    return i;
  }
}
