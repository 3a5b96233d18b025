/*
 * Handles the previous-date button: it moves the EPG title one day further back, capped at 8 days.
 * The title shows the selected program's title and today's date minus dayOffset, so an eighth or
 * later press shows the date eight days ago.
 */
package org.braberix.ui;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class PastDayClickListener implements View.OnClickListener {
   final EpgController owner;

   PastDayClickListener(EpgController controller) {
      this.owner = controller;
   }

   public final void onClick(View view) {
      owner.dayOffset++;
      if (owner.dayOffset >= 8) {
         owner.dayOffset = 8;
      }

      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DATE, owner.dayOffset * -1);
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      owner.dateText
            .setText((new StringBuilder(String
                  .valueOf(EpgController.selectedItem.getTitle())))
                  .append("\n").append(format.format(calendar.getTime())).toString());
   }
}
