/*
 * Forwards each info event, with the original player and both codes, to the view's info listener
 * if one is set, and always reports the event as handled.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * 视频信息监听器
 */
final class VideoInfoListener implements MediaPlayer.OnInfoListener {
	final VideoView view;
	
	VideoInfoListener(VideoView view) {
		this.view = view;
	}
	
    @Override
    public final boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
        if (view.infoListener != null) {
            view.infoListener.onInfo(mp, arg1, arg2);
        }
        
        return true;
    }
}
