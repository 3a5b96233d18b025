/*
 * Runnable that scheduleAutoHide posts 4 s out: it hides the info bar, stops speed sampling, and
 * swallows any exception.
 */
package org.braberix.ui;

import android.view.View;

final class HideLayoutTask implements Runnable {
   final EpgController owner;

   HideLayoutTask(EpgController controller) {
      this.owner = controller;
   }

   public final void run() {
      try {
         if (owner.epgLayout != null) {
            owner.epgLayout.setVisibility(View.GONE);
         }

         owner.speedHandler.removeCallbacks(owner.netSpeedUpdater);
      } catch (Exception e) {
      }

   }
}
