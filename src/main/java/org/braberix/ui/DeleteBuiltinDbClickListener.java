/*
 * Passes the checkbox's state, already toggled by the click, to the main activity's
 * setDeleteBuiltinDb; returning false leaves the default click handling in place.
 */
package org.braberix.ui;

import android.preference.Preference;

final class DeleteBuiltinDbClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity owner;

	DeleteBuiltinDbClickListener(SettingActivity settingActivity) {
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		boolean newBuiltinSelection = this.owner.deleteBuiltinDbCheck.isChecked();
		MeleTVMainActivity.instance.setDeleteBuiltinDb(newBuiltinSelection);
		return false;
	}
}
