package org.braberix.ui;

import android.preference.Preference;

final class ReserveUdClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	ReserveUdClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The checkbox has already toggled before this runs, so dpadSwapped copies the new state.
		boolean udCheck = this.owner.reserveUdCheck.isChecked();

		if (udCheck) {
			MeleTVMainActivity.dpadSwapped = true;
		} else {
			MeleTVMainActivity.dpadSwapped = false;
		}

		return false;
	}
}
