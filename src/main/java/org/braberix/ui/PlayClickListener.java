package org.braberix.ui;

import android.view.View;

/**
 * Click listener that forwards to the player bar
 *
 */
final class PlayClickListener implements View.OnClickListener {

	final MeleTVMainActivity activity;

	PlayClickListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Uses the static player bar; the stored activity is not read here.
		MeleTVMainActivity.gestureHandler.togglePlayback();
	}
}
