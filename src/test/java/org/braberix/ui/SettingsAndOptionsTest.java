/*
 * Drives the main activity, the settings screen, the viewer and the boot receiver end to end under
 * Robolectric. Helpers act through the UI: option() opens the player grid with MENU when it is
 * hidden and clicks a cell, touch() sends a down and an up event 100 ms apart, and button()
 * presses a button of the latest dialog. Each helper ends with settle(), so queued work runs
 * before the checks. Preferences written in a test are read again by later TestApp.start() calls
 * in that test, which is how settings kept for the next start are checked.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndOptionsTest {
	private MeleTVMainActivity activity;

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void key(int code) {
		TestApp.key(activity, code);
	}

	private String notice() {
		return TestApp.notice(activity);
	}

	/** Clicks a cell of the player options grid (gridView3), which the menu key opens. */
	private void option(int position) {
		// MENU is sent only while the grid is hidden, so repeated calls keep clicking in the
		// already open grid.
		if (activity.findViewById(R.id.gridView3).getVisibility() != View.VISIBLE) {
			key(KeyEvent.KEYCODE_MENU);
		}
		AdapterView<?> grid = activity.findViewById(R.id.gridView3);
		grid.performItemClick(grid.getChildAt(position), position, position);
		TestApp.settle();
	}

	/** A press, or a slide from (x1, y1) to (x2, y2), on the screen. */
	private void touch(float x1, float y1, float x2, float y2) {
		// Down at time 0 and up at 100 ms: equal points make a tap, and different points make a
		// slide in that direction.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x2, y2, 0));
		TestApp.settle();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void button(int which) {
		dialog().getButton(which).performClick();
		TestApp.settle();
	}

	@Test
	public void settingsScreenAppliesEachPreferenceAtOnceAndKeepsItForTheNextStart() {
		activity = TestApp.start().get();
		shadowOf(activity).clickMenuItem(R.id.menu_item_more);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// The settings activity is built from the intent the menu item started, as the system
		// would launch it.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
		ListView rows = settings.getListView();
		// One click on each of these rows flips its preference, while rows 0 and 1 open a choice
		// dialog in which item 1 is picked.
		for (int row : new int[] {2, 3, 4, 5, 6, 7, 8, 9, 11}) {
			rows.performItemClick(null, row, row);
		}
		for (int row = 0; row < 2; row++) {
			rows.performItemClick(null, row, row);
			TestApp.settle();
			shadowOf(dialog()).clickOnItem(1);
			TestApp.settle();
		}

		// The checks run first on the activity that saw the changes and then, after the restart at
		// the end of the loop, on a fresh one. This shows each value is applied at once and also
		// read back on start; the activity from the last start is never checked.
		for (int start = 0; start < 2; start++) {
			assertFalse(MeleTVMainActivity.keysSwitchChannel);
			assertTrue(MeleTVMainActivity.dpadSwapped);
			assertTrue(MeleTVMainActivity.scrollMode);
			assertFalse(MeleTVMainActivity.centerKeyShowsList);
			assertTrue(activity.listOnLeft);
			assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) activity.findViewById(R.id.listlayout).getLayoutParams()).gravity);
			assertTrue(activity.volumeControlEnabled);
			assertFalse(MeleTVMainActivity.updateOnStart);
			assertTrue(activity.hideSelfDefine);
			assertEquals(View.VISIBLE, activity.videoView.getVisibility());
			assertTrue(activity.epgController.player instanceof VideoPlayerPresenter);
			assertEquals("1", MeleTVMainActivity.renderMode);
			assertTrue(prefs().getBoolean("AUTOLOAD", false));
			activity = TestApp.start().get();
		}
	}

	@Test
	public void okCyclesThePictureAndTheGridSwitchesDecoderTextSizeAndVolume() {
		// USEOKPOPLIST false makes OK step the picture size instead of showing the list, and
		// REMEMBERVOL true keeps volume changes for the next start.
		prefs().edit().putBoolean("USEOKPOPLIST", false).putBoolean("REMEMBERVOL", true).commit();
		activity = TestApp.start().get();
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(2), 2, 2);
		TestApp.settle();
		key(KeyEvent.KEYCODE_BACK);
		// OK steps the picture size (the order: OptionRulesTest)
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("Picture: original size", notice());

		// hardware decoder and back, each time playing the same channel again
		option(5);
		// For the hardware decoder, the address is checked on videoView's uri field.
		assertEquals("http://localhost:8642/live/business.m3u8", ReflectionHelpers.getField(activity.videoView, "uri").toString());
		TestApp.played = null;
		option(4);
		assertEquals("http://localhost:8642/live/business.m3u8", TestApp.played);
		assertEquals("Software decoder on", notice());
		assertTrue(activity.epgController.player instanceof VideoPlayerWrapper);
		assertEquals("0", prefs().getString("NEW_DECODERMODE", ""));

		// Cell 8 steps the scale up from 1.0 to 1.1, which gives 22 sp on btn_1.
		option(8);
		float scaled = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
		assertEquals(22f, ((TextView) activity.findViewById(R.id.btn_1)).getTextSize() / scaled, 0.01f);
		assertEquals(1.1f, prefs().getFloat("FONTSIZE", 0), 0.001f);

		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int before = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Cell 6 raises the stream volume by one, and with REMEMBERVOL on, the new value is stored
		// under ORGINVOLUMN.
		option(6);
		assertEquals(before + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(before + 1, prefs().getInt("ORGINVOLUMN", 0));
		// the next start takes the kept volume; leaving gives back the one it found
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		activity = TestApp.start().get();
		assertEquals(before + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// restoreVolume puts back the volume of 2 that was set just before the second start.
		activity.restoreVolume();
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void touchTapsSlidesAndSwipesDoWhatTheyShowUnlessLocked() {
		activity = TestApp.start().get();
		float w = MeleTVMainActivity.screenWidth, h = MeleTVMainActivity.screenHeight;
		View listLayout = activity.findViewById(R.id.listlayout);
		key(KeyEvent.KEYCODE_BACK);
		// A slide down on the left eighth of the screen shows brightness 0, and a slide back up
		// then sets the window brightness to 0.5.
		touch(w / 8, h / 4, w / 8, h / 2);
		assertEquals("亮度 0", notice());
		touch(w / 8, h / 2, w / 8, h / 4);
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
		activity.am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// On the right side, a slide up from volume 7 raises it, and the notice shows 53 for the
		// new level.
		touch(w * 0.6f, h / 2, w * 0.6f, h / 4);
		assertEquals("音量 53", notice());

		activity.findViewById(R.id.btn_1).performClick();
		assertEquals("Unlock", ((TextView) activity.findViewById(R.id.btn_1)).getText().toString());
		// While locked, a brightness slide and a leftward swipe across the top are both ignored:
		// the notice keeps the volume text and the list stays hidden.
		touch(w / 8, h / 2, w / 8, h / 4);
		touch(w * 0.6f, 5, w * 0.1f, 5);
		assertEquals("音量 53", notice());
		assertEquals(View.GONE, listLayout.getVisibility());
		activity.findViewById(R.id.btn_1).performClick();
		assertEquals("Lock", ((TextView) activity.findViewById(R.id.btn_1)).getText().toString());

		// Once unlocked, each leftward swipe across the top toggles the list, and a tap at (w/8,
		// h/8) shows it again.
		touch(w * 0.6f, 5, w * 0.1f, 5);
		assertEquals(View.VISIBLE, listLayout.getVisibility());
		touch(w * 0.6f, 5, w * 0.1f, 5);
		assertEquals(View.GONE, listLayout.getVisibility());
		touch(w / 8, h / 8, w / 8, h / 8);
		assertEquals(View.VISIBLE, listLayout.getVisibility());

		activity.findViewById(R.id.btn_2).performClick();
		assertEquals(6, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
	}

	@Test
	public void dialogsAskToQuitOnBackAndOnAMobileNetworkShowAboutAndTheFailedDeviceCheckOnce() {
		// Starting on a mobile network shows the confirm dialog first, and LASTUPDATETIME is only
		// written after the negative button answers it.
		activity = TestApp.start("current", ConnectivityManager.TYPE_MOBILE).get();
		assertEquals(activity.getString(R.string.USE_3G_CONFIRM_MSG), shadowOf(dialog()).getMessage());
		assertEquals(-1L, prefs().getLong("LASTUPDATETIME", -1));
		button(AlertDialog.BUTTON_NEGATIVE);
		assertNotEquals(-1L, prefs().getLong("LASTUPDATETIME", -1));

		shadowOf(activity).clickMenuItem(R.id.menu_item_about);
		TestApp.settle();
		Spanned about = (Spanned) ((TextView) shadowOf(dialog()).getView()).getText();
		// The about text starts with the app name and version and holds exactly one link span.
		assertTrue(about.toString().startsWith("Braberix TV 1.0"));
		assertEquals(1, about.getSpans(0, about.length(), URLSpan.class).length);
		button(AlertDialog.BUTTON_NEGATIVE);

		// It takes two BACK presses before the quit dialog appears, and the negative button only
		// closes it.
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.QUIT_CONFIRM_MSG), shadowOf(dialog()).getMessage());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		key(KeyEvent.KEYCODE_BACK);
		// Confirming quit starts a ZoomAnimation on mainview; after 500 ms of main-looper time the
		// activity is finishing and the process has been killed.
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.findViewById(R.id.mainview).getAnimation() instanceof ZoomAnimation);
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		String[] abis = Build.SUPPORTED_ABIS;
		try {
			// SUPPORTED_ABIS is a static field shared by every test, so it is set by reflection
			// and restored in finally.
			ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"armeabi"});
			// Removing DECODERCHECKER makes the next start run the device check again, and with
			// only armeabi listed the check fails and shows the dialog.
			prefs().edit().remove("DECODERCHECKER").commit();
			activity = TestApp.start().get();
			assertEquals(activity.getString(R.string.CAN_NOT_USE_SOFTDECODER), shadowOf(dialog()).getMessage());
			button(AlertDialog.BUTTON_POSITIVE);
			// Once the dialog is acknowledged, the next start shows no dialog and plays through
			// VideoPlayerPresenter.
			activity = TestApp.start().get();
			assertFalse(dialog().isShowing());
			assertTrue(activity.epgController.player instanceof VideoPlayerPresenter);
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
		}
	}

	@Test
	public void bootStartsTheMainScreenOnlyWhenAskedTo() {
		Context app = RuntimeEnvironment.getApplication();
		// Without AUTOLOAD the boot broadcast starts nothing. With it, the locked-boot broadcast
		// still starts nothing, and only BOOT_COMPLETED opens MeleTVMainActivity.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApp.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		prefs().edit().putBoolean("AUTOLOAD", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
		TestApp.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApp.settle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeleTVMainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void viewerShowsItsLayoutAndGivesBackAddressAndTitle() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MeleTVViewerActivity.class)
				.putExtra("videourl", "http://localhost:8642/live/worldnews.m3u8").putExtra("videotitle", "World News");
		// other apps start it
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(in.getComponent(), 0).exported);
		// The viewer is built from an intent carrying videourl and videotitle, and its content
		// frame ends up with exactly one child view.
		MeleTVViewerActivity viewer = Robolectric.buildActivity(MeleTVViewerActivity.class, in).setup().get();
		assertEquals(1, ((FrameLayout) viewer.findViewById(android.R.id.content)).getChildCount());
		// BACK finishes the viewer with RESULT_OK and returns the same address and title extras it
		// was started with.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		Intent out = shadowOf(viewer).getResultIntent();
		assertEquals("http://localhost:8642/live/worldnews.m3u8", out.getStringExtra("videourl"));
		assertEquals("World News", out.getStringExtra("videotitle"));
	}
}
