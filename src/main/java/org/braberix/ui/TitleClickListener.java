package org.braberix.ui;

import android.view.View;

/**
 * Click listener that forwards to the control panel
 *
 */
final class TitleClickListener implements View.OnClickListener {

	final MeleTVMainActivity activity;

	TitleClickListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clicked view is ignored; any title click toggles the same panel.
	 */
	@Override
	public final void onClick(final View view) {
		activity.epgController.toggleLock();
	}
}
