/*
 * Restarts playback when a stream ends: the presenter's current controller first has its retry
 * count reset, then retryPlay is called.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerPresenter owner;

	CompletionListener(VideoPlayerPresenter pThis2) {
		this.owner = pThis2;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.owner.controller.resetRetryCount();
		this.owner.controller.retryPlay();
	}
}
