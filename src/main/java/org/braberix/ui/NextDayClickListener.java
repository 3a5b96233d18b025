/*
 * Handles the next-date button: it moves the EPG title one day toward today, never past 0. The
 * title shows the selected program's title and the date of today minus dayOffset, so offset 1
 * shows yesterday as yyyy-MM-dd.
 */
package org.braberix.ui;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class NextDayClickListener implements View.OnClickListener {
   final EpgController owner;

   NextDayClickListener(EpgController controller) {
      this.owner = controller;
   }

   public final void onClick(View view) {
      owner.dayOffset--;
      if (owner.dayOffset <= 0) {
         owner.dayOffset = 0;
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
