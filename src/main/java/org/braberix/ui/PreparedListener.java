/*
 * Starts the video view as soon as the player is prepared, so a new path plays without a separate
 * start call.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayerPresenter owner;

	PreparedListener(VideoPlayerPresenter pThis2) {
		this.owner = pThis2;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		this.owner.videoView.start();
	}
}
