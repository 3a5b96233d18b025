package org.braberix.ui;

import org.braberix.update.UpdateCallback;

/**
 * Listener for panel status updates
 *
 */
final class PanelStateListener implements UpdateCallback {

	final MeleTVMainActivity activity;

	PanelStateListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChanged(final boolean status) {
		// Only react while the panel is shown
		if (!MeleTVMainActivity.panelShown)
			return;
		// The reported status selects between the list controller's shown and hidden handlers.
		if (status)
			activity.listpanelfragment.showListLayout();
		else
			activity.listpanelfragment.hideListLayout();
	}
}
