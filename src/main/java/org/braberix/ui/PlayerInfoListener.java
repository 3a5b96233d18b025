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

            // While not completed, a buffering start is passed on. Otherwise the buffering flag is
            // cleared, but only if over a second has passed since the previous start.
            if(!this.owner.completed) {
                VideoPlayerWrapper.onBufferingStart(this.owner);

            } else if((System.currentTimeMillis() - this.owner.lastPosition) > 1000L) {
                this.owner.playerControl.setBuffering(false);
            }

            // lastPosition holds the wall-clock time of the latest buffering start.
            this.owner.lastPosition = System.currentTimeMillis();

        } else if(extra == 702) {
            this.owner.playerControl.release();
        }
        return false;
    }
}
