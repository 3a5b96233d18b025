/*
 * Ties the video view to its surface: creation stores the holder and opens the video, a change
 * records the surface size and may start playback, and destruction drops the holder and releases
 * the player.
 */
package org.braberix.ui;

import android.view.SurfaceHolder;

/**
 * 视频Surface回调
 */
final class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final VideoView view;
	
	VideoSurfaceCallback(VideoView view) {
		this.view = view;
	}

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        view.surfaceWidth = width;
        view.surfaceHeight = height;
        boolean formatok = view.videoWidth == width && view.videoHeight == height;
        
        // Playback starts here only when a player exists, the target state is 3 and the surface
        // already matches the video size, after any pending seek.
        if (view.mediaPlayer != null && view.targetState == 3 && formatok) {
            if (view.seekWhenPrepared != 0) {
                view.seekTo(view.seekWhenPrepared);
            }
            
            view.start();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        view.surfaceHolder = holder;
        view.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        view.surfaceHolder = null;
        view.releaseMediaPlayer(true);
    }
}
