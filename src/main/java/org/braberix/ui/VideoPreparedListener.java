/*
 * Once the player is prepared, sets the view to state 2 with target 3, notifies the view's
 * listener, records the video size and applies any pending seek, then starts playback or leaves
 * the start to the surface callback.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * 视频准备完成监听器
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoView view;
    
    VideoPreparedListener(VideoView view) {
        this.view = view;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        view.currentState = 2;
        view.targetState = 3;
        
        if (view.preparedListener != null) {
            view.preparedListener.onPrepared(view.mediaPlayer);
        }
        
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        // A seek asked for while preparing is applied now.
        if (view.seekWhenPrepared != 0) {
            view.seekTo(view.seekWhenPrepared);
        }
        
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
            
            // Starting waits until the surface has the video's size; for example, a 1280x720 video
            // on a 1920x1080 surface is resized here and started by VideoSurfaceCallback once
            // surfaceChanged reports 1280x720.
            if (view.surfaceWidth == view.videoWidth && view.surfaceHeight == view.videoHeight && view.targetState == 3) {
                view.start();
            } 
        } else if (view.targetState == 3) {
            view.start();
        }
    }
}
