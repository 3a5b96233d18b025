/*
 * Passes the player's prepared event on to the owner's video view.
 */
package org.braberix.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PreparedForwarder implements IMediaPlayer.OnPreparedListener {

	final VideoPlayerWrapper owner;

	PreparedForwarder(VideoPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public final void onPrepared(final IMediaPlayer mp) {
		owner.videoView.a();
	}
}
