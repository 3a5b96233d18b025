/*
 * Copies the checkbox's post-click state into the static MeleTVMainActivity.scrollMode flag;
 * returning false keeps the default click handling.
 */
package org.braberix.ui;

import android.preference.Preference;

final class Win8StyleClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	Win8StyleClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		boolean win8Style = this.owner.win8StyleCheck.isChecked();

		if (win8Style) {
			MeleTVMainActivity.scrollMode = true;
		} else {
			MeleTVMainActivity.scrollMode = false;
		}

		return false;
	}
}
