package org.braberix.ui;

import org.braberix.update.SystemUiListener;

/**
 * Listener for panel status updates
 *
 */
final class PanelStateListener implements SystemUiListener {

	final MeleTVMainActivity activity;

	PanelStateListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onVisibilityChange(final boolean visible) {
		// Only react while the panel is shown
		if (!MeleTVMainActivity.panelShown)
			return;
		// The reported visibility selects between the list controller's shown and hidden handlers.
		if (visible)
			activity.listpanelfragment.showListLayout();
		else
			activity.listpanelfragment.hideListLayout();
	}
}
