/*
 * Forwards every click to toggleLock on the given activity's EPG controller; the listener holds
 * nothing but the activity.
 */
package org.braberix.ui;

import android.view.View;

/**
 * Click listener that forwards to the control panel
 *
 */
final class LockClickListener implements View.OnClickListener {

	final MeleTVMainActivity activity;

	LockClickListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clicked view is ignored; each click toggles the lock.
	 */
	@Override
	public final void onClick(final View view) {
		activity.epgController.toggleLock();
	}
}
