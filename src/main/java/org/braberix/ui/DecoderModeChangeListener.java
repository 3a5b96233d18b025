/*
 * Applies a chosen decoder mode at once through MeleTVMainActivity.instance.switchPlayerType and
 * stores it with decoderMode.setValue; returning false stops the preference framework from storing
 * the value again.
 */
package org.braberix.ui;

import android.preference.Preference;

final class DecoderModeChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity owner;

	DecoderModeChangeListener(SettingActivity settingActivity) {
		super();
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		String newDecoderMode = newValue.toString();
		MeleTVMainActivity.instance.switchPlayerType(newDecoderMode);
		this.owner.decoderMode.setValue(newDecoderMode);
		return false;
	}
}
