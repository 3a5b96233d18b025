/*
 * Refreshes the view's video size from the player, fixes the surface to it, requests a new layout
 * and forwards the event to the view's size listener.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * 视频尺寸变化监听器
 */
final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoView view;

    VideoSizeChangedListener(VideoView view) {
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        // A zero width or height skips all of these steps, including the forwarded event.
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
            view.requestLayout();
            if (view.videoSizeListener != null) {
                view.videoSizeListener.onVideoSizeChanged(mp, width, height);
            }
        }
    }
}
