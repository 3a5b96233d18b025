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
  /**
   * Returns -1 for a null or empty channel code. Otherwise it returns 0 both after a fetch and
   * after an IO failure. Both output strings are always set to "", so the array needs at least two
   * slots. Time and detail are the first two space-separated words of a row; later words are
   * dropped.
   */
  public final synchronized int fetchPrograms(String paramString, String[] paramArrayOfString, int paramInt1, int paramInt2, ArrayList<EpgInfo> paramArrayList)
  {
    int i = -1;
    if ((paramString != null) && (!"".equals(paramString)))
    {
      int j = 0;
      try
      {
        paramArrayOfString[0] = "";
        paramArrayOfString[1] = "";
        // Fetches today's weekday page, giving up after 3000 ms.
        Elements localElements = Jsoup.connect("http://m.tvmao.com/program/" + paramString + "-w" + DateUtil.getWeekDay() + ".html").userAgent("Mozilla").timeout(3000).get().select("tr");
        paramArrayList.clear();
        Iterator<Element> localIterator = localElements.iterator();
        while (true)
        {
          if (!localIterator.hasNext())
            return j;
          Element localElement = (Element)localIterator.next();
          String str = localElement.text();
          // only rows starting with a time, and with a programme after it, are program entries
          if ((!str.startsWith("0")) && (!str.startsWith("1")) && (!str.startsWith("2")) || (!str.contains(" ")))
            continue;
          EpgInfo localEpgInfo = new EpgInfo();
          localEpgInfo.setId(paramInt1);
          localEpgInfo.setType(paramInt2);
          localEpgInfo.setDate(DateUtil.getDate());
          localEpgInfo.setTime(localElement.text().split(" ")[0]);
          localEpgInfo.setDetail(localElement.text().split(" ")[1]);
          paramArrayList.add(localEpgInfo);
        }
      }
      catch (IOException localIOException)
      {
        paramArrayOfString[0] = "";
        paramArrayOfString[1] = "";
        localIOException.printStackTrace();
        return j;
      }
    }
    paramArrayOfString[0] = "";
    paramArrayOfString[1] = "";
    return i;
  }
}
