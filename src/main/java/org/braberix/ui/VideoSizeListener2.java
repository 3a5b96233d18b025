package org.braberix.ui;

import android.media.MediaPlayer;

/**
 * Width and height are ignored. Any size change only restarts the controller's auto-hide timer.
 */
final class VideoSizeListener2 implements
		MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayerPresenter owner;

	VideoSizeListener2(VideoPlayerPresenter presenter) {
		super();
		this.owner = presenter;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		owner.controller.scheduleAutoHide();
	}
}
