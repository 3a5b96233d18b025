package org.braberix.ui;

import android.preference.Preference;

final class ScreenModeSwitchListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	ScreenModeSwitchListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The checkbox has already toggled before this runs. The new state is passed to
		// setAutoUpdateDb.
		boolean useForceMod = this.owner.autoUpdateDbCheck.isChecked();

		if (useForceMod) {
			MeleTVMainActivity.instance.setUpdateOnStart(true);
		} else {
			MeleTVMainActivity.instance.setUpdateOnStart(false);
		}

		return false;
	}
}
