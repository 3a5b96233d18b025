/*
 * Stores the checkbox's post-click state in MeleTVMainActivity.instance.listOnLeft, and only after
 * that calls layoutListPanel, so the panel is laid out again once the flag has changed.
 */
package org.braberix.ui;

import android.preference.Preference;

final class ListAlignClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	ListAlignClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		boolean listAlign = this.owner.listAlignLeftCheck.isChecked();

		if (listAlign) {
			MeleTVMainActivity.instance.listOnLeft = true;
		} else {
			MeleTVMainActivity.instance.listOnLeft = false;
		}

		MeleTVMainActivity.instance.layoutListPanel();

		return false;
	}
}
