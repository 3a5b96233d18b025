package org.braberix.ui;

import android.preference.Preference;

final class ListAlignClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	ListAlignClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		// The checkbox has already toggled before this runs. The alignment is applied right away,
		// not on restart.
		boolean listAlign = this.owner.listAlignLeftCheck.isChecked();

		if (listAlign) {
			MeleTVMainActivity.instance.listAlignLeft = true;
		} else {
			MeleTVMainActivity.instance.listAlignLeft = false;
		}

		MeleTVMainActivity.instance.applyListAlign();

		return false;
	}
}
