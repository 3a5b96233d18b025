/*
 * Forwards a chosen libyuv render mode string to MeleTVMainActivity.instance.setLibyuvRenderMode
 * and stores it with libyuvRenderMode.setValue; returning false keeps the framework from storing
 * it again.
 */
package org.braberix.ui;

import android.preference.Preference;

final class RenderModeChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity owner;

	RenderModeChangeListener(SettingActivity settingActivity) {
		super();
		this.owner = settingActivity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		String newLibyuvRenderMode = newValue.toString();
		MeleTVMainActivity.instance.setLibyuvRenderMode(newLibyuvRenderMode);
		this.owner.libyuvRenderMode.setValue(newLibyuvRenderMode);
		return false;
	}
}
