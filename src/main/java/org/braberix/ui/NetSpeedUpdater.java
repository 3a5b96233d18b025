/*
 * Periodic sampler that shows download speed on the info bar; it reposts itself every 2 s until
 * lastRxBytes is -1 or HideLayoutTask cancels it.
 */
package org.braberix.ui;

import android.net.TrafficStats;

final class NetSpeedUpdater implements Runnable {
   final EpgController owner;

   NetSpeedUpdater(EpgController controller) {
      this.owner = controller;
   }

   public final void run() {
      if (owner.lastRxBytes != -1L && owner.netSpeedText != null) {
         long totalRxBytes = TrafficStats.getTotalRxBytes();
         // The byte delta over 2 s divided by 2000 is bytes per millisecond, about kilobytes per
         // second: 4,000,000 bytes gives "2000 K/S".
         long speed = (totalRxBytes - owner.lastRxBytes) / 2000L;
         owner.netSpeedText
               .setText((new StringBuilder(String.valueOf(Long
                     .toString(speed)))).append("\nK/S").toString());
         owner.lastRxBytes = totalRxBytes;
         owner.speedHandler.postDelayed(this.owner.netSpeedUpdater, 2000L);
      }

   }
}
