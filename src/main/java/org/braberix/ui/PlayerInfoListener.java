package org.braberix.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;

final class PlayerInfoListener implements OnInfoListener {

    final VideoPlayerWrapper owner;

    PlayerInfoListener(VideoPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // 701: buffering started, 702: buffering ended
        if(what == 701) {

            // The first buffering start of a stream only sets firstBufferDone. Later ones show the
            // info overlay, but only if over a second has passed since the previous start.
            if(!this.owner.firstBufferDone) {
                this.owner.firstBufferDone = true;

            } else if((System.currentTimeMillis() - this.owner.lastBufferTime) > 1000L) {
                this.owner.epgController.showInfo(false);
            }

            // lastBufferTime holds the wall-clock time of the latest buffering start.
            this.owner.lastBufferTime = System.currentTimeMillis();

        } else if(what == 702) {
            this.owner.epgController.resumePlayer();
        }
        return false;
    }
}
