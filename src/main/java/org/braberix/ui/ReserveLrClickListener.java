package org.braberix.ui;

import android.preference.Preference;

final class ReserveLrClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	ReserveLrClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The checkbox has already toggled before this runs, so keysSwitchChannel copies the new
		// state.
		boolean lrCheck = this.owner.reserveLrCheck.isChecked();

		if (lrCheck) {
			MeleTVMainActivity.keysSwitchChannel = true;
		} else {
			MeleTVMainActivity.keysSwitchChannel = false;
		}

		return false;
	}
}
