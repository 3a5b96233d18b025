/*
 * Stores the player's latest buffering percentage, 0 to 100, on the video view, replacing the
 * previous value with each update.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * 视频缓冲更新监听器
 */
final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoView view;

	VideoBufferingListener(VideoView view) {
		this.view = view;
	}

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        view.bufferPercent = percent;
    }
}
