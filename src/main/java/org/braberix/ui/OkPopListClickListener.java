/*
 * Sets the static MeleTVMainActivity.centerKeyShowsList from the checkbox's state after the click,
 * so the change needs no activity instance; returning false keeps default handling.
 */
package org.braberix.ui;

import android.preference.Preference;

final class OkPopListClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	OkPopListClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		boolean useOkPopList = this.owner.useOkPopListCheck.isChecked();

		if (useOkPopList) {
			MeleTVMainActivity.centerKeyShowsList = true;
		} else {
			MeleTVMainActivity.centerKeyShowsList = false;
		}

		return false;
	}
}
