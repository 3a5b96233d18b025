/*
 * On a settings button click, devices below Honeycomb open the classic options menu and newer ones
 * get a popup menu anchored to the clicked view.
 */
package org.braberix.ui;

import android.os.Build;
import android.view.View;

/**
 * Listener for settings button clicks
 *
 */
final class SettingsButtonClickListener implements View.OnClickListener {

	final MeleTVMainActivity activity;
	
	SettingsButtonClickListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			activity.openOptionsMenu();	
		else
			activity.showSettingPopupMenu(view);
	}
}
