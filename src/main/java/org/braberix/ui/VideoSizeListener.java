/*
 * Reacts to video size reports from the player. Sizes under 100 pixels on either side are ignored.
 * Otherwise it asks the owner to update its layout and then shows the info overlay through
 * epgController.
 */
package org.braberix.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener;

final class VideoSizeListener implements OnVideoSizeChangedListener {

    final VideoPlayerWrapper owner;

    VideoSizeListener(VideoPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onVideoSizeChanged(IMediaPlayer mediaplayer, int width, int height, int sar_num, int sar_den) {
        if(width >= 100 && height >= 100) {
            this.owner.updateLayout();

            this.owner.epgController.showInfo(true);
        }

    }
}
