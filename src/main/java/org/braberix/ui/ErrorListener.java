/*
 * Retries on any playback error, leaving the retry count as it is unlike CompletionListener, and
 * returns true to mark the error handled.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayerPresenter owner;

	ErrorListener(VideoPlayerPresenter pThis2) {
		this.owner = pThis2;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		this.owner.controller.retryPlay();
		return true;
	}
}
