/*
 * Copies the auto-update checkbox state into the main activity's update-on-start setting on each
 * click.
 */
package org.braberix.ui;

import android.preference.Preference;

final class AutoUpdateDbClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	AutoUpdateDbClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The checkbox has already toggled before this runs. The new state is passed to
		// setAutoUpdateDb.
		boolean autoUpdateDb = this.owner.autoUpdateDbCheck.isChecked();

		if (autoUpdateDb) {
			MeleTVMainActivity.instance.setUpdateOnStart(true);
		} else {
			MeleTVMainActivity.instance.setUpdateOnStart(false);
		}

		// Returning false leaves the click unconsumed, so the preference's own handling still
		// runs.
		return false;
	}
}
