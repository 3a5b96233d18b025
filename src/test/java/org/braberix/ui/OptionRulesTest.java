/*
 * Checks option rules held by MeleTVMainActivity and its epgController: text-size steps, the
 * volume bar and its kept volume, the picture-size cycle for each decoder mode, and a decoder
 * switch that is refused or allowed. start() writes the preferences with commit(), so they are
 * stored before the activity boots and reads them. cycle() pairs the notice text with the RATIO
 * value kept after each step.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionRulesTest {
	private MeleTVMainActivity activity;

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private MeleTVMainActivity start(String decoderMode, int ratio) {
		prefs().edit().putString("NEW_DECODERMODE", decoderMode).putInt("RATIO", ratio).commit();
		return activity = TestApp.start().get();
	}

	/** The OK key's picture step: the notice it shows, then the kept mode. */
	private String cycle() {
		activity.epgController.cycleAspect();
		return TestApp.notice(activity) + " " + prefs().getInt("RATIO", -1);
	}

	@Test
	public void textSizeStepsByATenthDownToAFloorOfATenth() {
		start("0", 3);
		float scaled = activity.getResources().getDisplayMetrics().scaledDensity;
		// From 0.25 one step down gives 0.15; the next step would give 0.05, below the floor, so
		// the scale stops at 0.1. The 2 sp here and the 22 sp at a scale of 1.1 in
		// SettingsAndOptionsTest both fit a size of 20 sp times the scale.
		MeleTVMainActivity.textScale = 0.25f;
		activity.adjustTextSize(false);
		assertEquals(0.15f, MeleTVMainActivity.textScale, 0.001f);
		activity.adjustTextSize(false);
		assertEquals(0.1f, MeleTVMainActivity.textScale, 0.001f);
		assertEquals(2f, ((TextView) activity.findViewById(R.id.btn_2)).getTextSize() / scaled, 0.01f);
		activity.adjustTextSize(true);
		assertEquals(0.2f, prefs().getFloat("FONTSIZE", 0), 0.001f);
		// A step up leaves a scale of 0 unchanged.
		MeleTVMainActivity.textScale = 0;
		activity.adjustTextSize(true);
		assertEquals(0f, MeleTVMainActivity.textScale, 0);
	}

	@Test
	public void volumeBarColoursATenthOfItsLengthPerTenthOfTheVolumeAndRemembersItWhenAsked() {
		start("0", 3);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		for (int volume : new int[] {0, max / 2, max}) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			activity.showVolumeBar();
			Spanned bar = (Spanned) ((TextView) activity.findViewById(R.id.notice)).getText();
			ForegroundColorSpan green = bar.getSpans(0, bar.length(), ForegroundColorSpan.class)[0];
			assertEquals(0xFF00FF00, green.getForegroundColor());
			// The green span ends at volume*10/max characters, so it covers nothing at 0 and ten
			// at max, and integer division rounds the half volume down when max is odd.
			assertEquals(volume * 10 / max, bar.getSpanEnd(green));
		}
		// ORGINVOLUMN is only written after volumeControlEnabled is set.
		assertEquals(-1, prefs().getInt("ORGINVOLUMN", -1));
		activity.volumeControlEnabled = true;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		activity.showVolumeBar();
		assertEquals(3, prefs().getInt("ORGINVOLUMN", -1));
	}

	@Test
	public void okStepsThePictureSizeInEachPlayersOwnOrder() {
		start("0", 3);
		// In mode "0", starting from RATIO 3, the cycle goes 6, 1, 3; from 5, which is outside
		// that cycle, it goes to 1.
		assertEquals("Picture: original size 6", cycle());
		assertEquals("Picture: fit width 1", cycle());
		assertEquals("Picture: fill screen 3", cycle());
		start("0", 5);
		assertEquals("Picture: fit width 1", cycle());
		// the ijk player takes any other mode as 3
		start("0", 2);
		assertEquals(3, prefs().getInt("RATIO", -1));

		start("1", 3);
		// In mode "1" the cycle goes 3, 5, 1, 3, and from 6 it goes to 1; a value outside both
		// cycles, such as 2, is kept.
		assertEquals("Picture: 4:3 5", cycle());
		assertEquals("Picture: fit width 1", cycle());
		assertEquals("Picture: fill screen 3", cycle());
		start("1", 6);
		assertEquals("Picture: fit width 1", cycle());
		// the system player keeps any other mode
		start("1", 2);
		activity.epgController.cycleAspect();
		assertEquals(2, prefs().getInt("RATIO", -1));
	}

	@Test
	public void decoderSwitchIsRefusedAfterAFailedDeviceCheckAndChangesPlayersOnlyAcrossSystemAndIjk() {
		prefs().edit().putInt("DECODERCHECKER", 0).commit();
		start("0", 3);
		PlayerControl player = activity.epgController.player;
		// With DECODERCHECKER at 0 the switch to "1" is refused: the notice shows, the player
		// object stays the same and the kept mode stays "0".
		activity.switchPlayerType("1");
		assertEquals(activity.getString(R.string.CAN_NOT_USE_SOFTDECODER), TestApp.notice(activity));
		assertSame(player, activity.epgController.player);
		assertEquals("0", prefs().getString("NEW_DECODERMODE", ""));

		prefs().edit().putInt("DECODERCHECKER", 1).commit();
		start("0", 3);
		player = activity.epgController.player;
		// Mode "2" is stored but keeps the same player; only switches between "0" and "1" build or
		// reuse another player object.
		activity.switchPlayerType("2");
		assertSame(player, activity.epgController.player);
		assertEquals("2", prefs().getString("NEW_DECODERMODE", ""));

		// there and back twice: the system player is built once and follows the controller in use
		activity.switchPlayerType("1");
		PlayerControl system = activity.epgController.player;
		activity.switchPlayerType("0");
		assertTrue(activity.epgController.player instanceof VideoPlayerWrapper);
		activity.switchPlayerType("1");
		assertSame(system, activity.epgController.player);
		assertSame(activity.epgController, ((VideoPlayerPresenter) system).controller);
		assertEquals("1", prefs().getString("NEW_DECODERMODE", ""));
	}
}
