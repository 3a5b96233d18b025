/*
 * Handles player errors by resetting playback through the owner's epgController, and returns true
 * so the player treats the error as handled.
 */
package org.braberix.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;

final class PlayerErrorListener implements OnErrorListener {

    final VideoPlayerWrapper owner;

    PlayerErrorListener(VideoPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(IMediaPlayer mediaplayer, int what, int extra) {
        this.owner.epgController.resetPlayback();
        return true;
    }
}
