/*
 * On a player error, sets both view states to -1 and calls the view's error listener if one is
 * set, ignoring its result.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * 视频播放错误监听器。
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView view;
	
	VideoErrorListener(VideoView view) {
		this.view = view;
	}
	
    @Override
    public final boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        view.currentState = -1;
        view.targetState = -1;
        
        if (view.errorListener != null && view.errorListener.onError(view.mediaPlayer, framework_err, impl_err)) {
        }
        
        // Returning true marks every error as handled, so MediaPlayer skips its completion
        // callback.
        return true;
    }
}
