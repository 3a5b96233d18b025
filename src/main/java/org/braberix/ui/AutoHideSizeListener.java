/*
 * Connects a media player's size-change callback to the presenter's controller, which the listener
 * reaches through owner at each call.
 */
package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * Width and height are ignored. Any size change only restarts the controller's auto-hide timer.
 */
final class AutoHideSizeListener implements
		MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayerPresenter owner;

	AutoHideSizeListener(VideoPlayerPresenter presenter) {
		super();
		this.owner = presenter;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		owner.controller.scheduleAutoHide();
	}
}
