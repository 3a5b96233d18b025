package org.braberix.ui;

import android.os.Build;
import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
   final EpgController owner;

   ProgressSeekListener(EpgController controller) {
      this.owner = controller;
   }

   /**
    * Called for user and programmatic changes alike: the label follows the thumb on each, and only
    * a user's change issues a seek.
    */
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      int left = owner.progressBar.getThumb().getBounds().left;
      // View.setX exists from API 11, so on older devices the label stays in place instead of
      // following the thumb.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         owner.currentDurationText.setX(left);
      }

      if (fromUser) {
         owner.player
               .seekTo(owner.player.getDuration() * progress / 100);
      }
   }

   public final void onStartTrackingTouch(SeekBar bar) {
   }

   public final void onStopTrackingTouch(SeekBar bar) {
   }
}
