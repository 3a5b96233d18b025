package org.braberix.ui;

import android.media.MediaPlayer;

final class InfoListener implements MediaPlayer.OnInfoListener {
	final VideoPlayerPresenter owner;

	InfoListener(VideoPlayerPresenter pThis2) {
		this.owner = pThis2;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Buffering start: the first one per stream only sets the flag. Later
		// ones show info only if over 1000 ms have passed since the last start. For example,
		// starts at 0 ms and 600 ms show nothing.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			this.owner.buffering = true;
			if (!this.owner.firstBufferDone) {
				this.owner.firstBufferDone = true;
			} else if (System.currentTimeMillis() - this.owner.lastBufferTime > 1000L) {
				this.owner.controller.showInfo(false);
			}
			this.owner.lastBufferTime = System.currentTimeMillis();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			this.owner.controller.scheduleAutoHide();
			this.owner.buffering = false;
			break;
		default:
			break;
		}

		// False leaves the event unhandled for any other handling.
		return false;
	}

}
