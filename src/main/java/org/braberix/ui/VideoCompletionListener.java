/*
 * When playback ends, sets both the view's current and target state to 5, then forwards to the
 * view's own completion listener, if any, passing the view's media player.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * 视频播放完成监听器
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoView view;
	
	VideoCompletionListener(VideoView view) {
		this.view = view;
	}

    @Override
    public final void onCompletion(MediaPlayer mp) {
        view.currentState = 5;
        view.targetState = 5;
        
        if (view.completionListener != null) {
            view.completionListener.onCompletion(view.mediaPlayer);
        } 
    }
}
