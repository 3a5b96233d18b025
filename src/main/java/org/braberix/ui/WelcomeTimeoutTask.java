/*
 * Runs 2 s after the last digit typed into appendDigit. If the welcome layout is showing, it hides
 * it and tunes to the 1-based channelNumber: it selects, stores, saves and scrolls to list row
 * channelNumber - 1, shows the number, clears both digit buffers, then plays with
 * loadProgram(program, true). Otherwise it only clears the buffers and shows 0. On any exception
 * it clears the buffers and plays nothing. Typing 1 then 2 selects row 11.
 */
package org.braberix.ui;

import android.view.View;
import android.widget.LinearLayout;

import org.braberix.R;
import org.braberix.model.TvProgram;

final class WelcomeTimeoutTask implements Runnable {
   final EpgController owner;

   WelcomeTimeoutTask(EpgController controller) {
      this.owner = controller;
   }

   public final void run() {
      try {
         LinearLayout welcomeLayout = (LinearLayout) this.owner.activity.findViewById(R.id.welcome);
         if (welcomeLayout != null
               && welcomeLayout.getVisibility() == View.VISIBLE) {
            welcomeLayout.setVisibility(View.GONE);
            TvProgram program = this.owner.listFragment
                  .selectItem(EpgController.channelNumber - 1);
            this.owner.listFragment
                  .setPosition(EpgController.channelNumber - 1);
            this.owner.listFragment.saveCurrentPosition();
            this.owner.listFragment.getListView().setSelection(
                  EpgController.channelNumber - 1);
            this.owner.setChannelNumber(String
                  .valueOf(EpgController.channelNumber));
            // The buffers are cleared before loadProgram, so typing can restart while the channel
            // opens.
            EpgController.channelInput = 0;
            EpgController.channelNumber = 0;
            this.owner.loadProgram(program, true);
         } else {
            EpgController.channelInput = 0;
            this.owner.setChannelNumber(String.valueOf(0));
            EpgController.channelNumber = 0;
         }
      } catch (Exception e) {
         EpgController.channelInput = 0;
         EpgController.channelNumber = 0;
      }
   }
}
