/*
 * Every click toggles the system bars through MeleTVMainActivity's static systemUiHider; the
 * clicked view is ignored.
 */
package org.braberix.ui;

import android.view.View;

/**
 * Click listener that shows or hides the system bars
 *
 */
final class SystemUiClickListener implements View.OnClickListener {

	final MeleTVMainActivity activity;

	SystemUiClickListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Uses the static player bar; the stored activity is not read here.
		MeleTVMainActivity.systemUiHider.toggle();
	}
}
