package org.braberix.ui;

import android.preference.Preference;

final class RememberVolumeClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	RememberVolumeClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The checkbox has already toggled before this runs, so volumeControlEnabled follows the
		// checkbox's new state.
		boolean rememberVol = this.owner.rememberVolCheck.isChecked();

		if (rememberVol) {
			MeleTVMainActivity.instance.volumeControlEnabled = true;
		} else {
			MeleTVMainActivity.instance.volumeControlEnabled = false;
		}

		return false;
	}
}
