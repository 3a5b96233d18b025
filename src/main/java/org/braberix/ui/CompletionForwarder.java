/*
 * When the player reports that a stream has ended, the owner's EPG controller resets its retry
 * count and then tries to play again.
 */
package org.braberix.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class CompletionForwarder implements IMediaPlayer.OnCompletionListener {

	final VideoPlayerWrapper owner;

	CompletionForwarder(VideoPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(final IMediaPlayer mp) {
		owner.epgController.resetRetryCount();
		owner.epgController.retryPlay();
	}
}
