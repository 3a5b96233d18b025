/*
 * Copies the checkbox's post-click state into MeleTVMainActivity.instance.hideSelfDefine;
 * returning false keeps the default click handling, which has already toggled the box.
 */
package org.braberix.ui;

import android.preference.Preference;

final class HideSelfDefineClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	HideSelfDefineClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		boolean hideSelfDefine = this.owner.notDisplaySelfDefineCheck.isChecked();

		if (hideSelfDefine) {
			MeleTVMainActivity.instance.hideSelfDefine = true;
		} else {
			MeleTVMainActivity.instance.hideSelfDefine = false;
		}

		return false;
	}
}
