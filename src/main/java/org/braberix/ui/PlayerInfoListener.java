package org.braberix.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;

final class PlayerInfoListener implements OnInfoListener {

    final VideoPlayerWrapper owner;

    PlayerInfoListener(VideoPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onInfo(IMediaPlayer mp, int extra, int param) {
        // 701: buffering started, 702: buffering ended
        if(extra == 701) {

            // The first buffering start of a stream only sets completed. Later ones show the info
            // overlay, but only if over a second has passed since the previous start.
            if(!this.owner.completed) {
                this.owner.completed = true;

            } else if((System.currentTimeMillis() - this.owner.timestamp) > 1000L) {
                this.owner.epgController.showInfo(false);
            }

            // timestamp holds the wall-clock time of the latest buffering start.
            this.owner.timestamp = System.currentTimeMillis();

        } else if(extra == 702) {
            this.owner.epgController.resumePlayer();
        }
        return false;
    }
}
