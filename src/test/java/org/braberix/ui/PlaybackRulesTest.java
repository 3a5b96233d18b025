/*
 * Boots the app on a chosen decoder mode and drives channel rows and keys to check the playback
 * rules. These are the wrapping of categories, rows and sources, how each player mode reshapes
 * stream addresses, the 500 ms guard on switches, and the notice after a source keeps failing.
 * TestApp.played holds the last address given to a player, so each step clears it and a null
 * afterwards means nothing was played. start() fires surfaceCreated on the fake holder so the
 * video surface counts as ready.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.braberix.R;
import org.braberix.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import renratec.xiaolong.dedaima.wogaisi;

/** The rules playing rests on: wrapping, address shaping, the switch guard, giving up on a source. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
	private MeleTVMainActivity activity;

	/** Boots the app on a decoder mode ("1" the app's own VideoView), its video surface shown. */
	private void start(String decoder) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("NEW_DECODERMODE", decoder).commit();
		activity = TestApp.start().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.videoView).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes holder callbacks
		// can't disturb the loop.
		for (SurfaceHolder.Callback callback : List.copyOf(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void key(int code) {
		TestApp.key(activity, code);
	}

	/** Clicks a channel row; wait lets the 500 ms switch guard pass first. */
	private void row(int n, boolean wait) throws InterruptedException {
		if (wait) {
			// 510 ms is just past the 500 ms guard, so the click below counts as a real switch.
			Thread.sleep(510);
		}
		TestApp.played = null;
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(n), n, n);
		TestApp.settle();
	}

	@Test
	public void categoriesRowsAndSourcesWrapAtTheirOwnEnds() throws Exception {
		start("0");
		// LEFT from the first category wraps to the last one, Movies, and RIGHT wraps back to All.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("Movies", text(R.id.title));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("All", text(R.id.title));

		// the channel keys wrap at the shown category's count, not the one before it
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		row(3, false);
		key(KeyEvent.KEYCODE_BACK);
		Thread.sleep(510);
		// After the guard passes, DOWN from row 3 of Movies can only reach classic.m3u8 by
		// wrapping within Movies' own row count. LEFT then steps to the second source, shown as
		// 2/2.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("http://localhost:8642/live/classic.m3u8", TestApp.played);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("http://localhost:8642/live/classic-2.m3u8", TestApp.played);
		assertEquals("Backup line\n( 2/2 )", text(R.id.sourcename));
	}

	@Test
	public void eachPlayerShapesTheAddressesItTakes() throws Exception {
		// The custom list is written to the app's files directory before any start, so both
		// decoder passes load the same five rows, which nextcata brings up.
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvlist.txt").toPath(),
				"Options,rtmp://localhost:1935/live/opts live=1 Timeout=10 junk\n"
						+ "Bare,rtmp://localhost:1935/live/bare\n"
						+ "No link,pplive://live\n"
						+ "Signed,http://localhost:8642/live/s.m3u8?a=1&pwd=longtv\n"
						+ "Inner,http://localhost:8642/live/i.m3u8?pwd=longtv&a=1\n");
		for (String decoder : new String[] { "0", "1" }) {
			start(decoder);
			activity.findViewById(R.id.nextcata).performClick();
			TestApp.settle();
			row(0, true);
			if (decoder.equals("0")) {
				// the ijk view gets rtmp_<key> options, live always as -1; tokens with no '=' are dropped
				assertEquals("rtmp://localhost:1935/live/opts", TestApp.played);
				assertEquals(Map.of("rtmp_live", "-1", "rtmp_timeout", "10"),
						ReflectionHelpers.getField(activity.ijkVideoView, "headers"));
				row(1, true);
				assertEquals("rtmp://localhost:1935/live/bare", TestApp.played);
				// A row with no options leaves headers null, so the previous row's options don't
				// carry over.
				assertNull(ReflectionHelpers.getField(activity.ijkVideoView, "headers"));
			} else {
				// the VideoView gets the address as written
				assertEquals("rtmp://localhost:1935/live/opts live=1 Timeout=10 junk", TestApp.played);
			}
			row(2, true);
			assertNull(TestApp.played);

			long before = System.currentTimeMillis() / 1000;
			row(3, true);
			// The trailing pwd parameter is replaced by nwtime, the current epoch seconds, plus a
			// sign computed from that time by wogaisi.getG2. The time must fall between the clock
			// readings taken before and after the click.
			Matcher signed = Pattern.compile("http://localhost:8642/live/s.m3u8\\?a=1&nwtime=(\\d+)&sign=(\\w+)")
					.matcher(TestApp.played);
			assertTrue(TestApp.played, signed.matches());
			long time = Long.parseLong(signed.group(1));
			assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
			assertEquals(wogaisi.getG2(signed.group(1)), signed.group(2));
			// the sign's digest keeps a byte's leading zero
			assertEquals("0cc175b9c0f1b6a831c399e269772661", wogaisi.md5("a"));
			row(4, true);
			// With pwd not at the end, the address is passed on unchanged.
			assertEquals("http://localhost:8642/live/i.m3u8?pwd=longtv&a=1", TestApp.played);

			// the bundled list's web page, pplive and p2p rows
			activity.findViewById(R.id.prevcata).performClick();
			TestApp.settle();
			row(3, true);
			// Rows 3, 5 and 7 of the bundled list are turned into local addresses on different
			// ports instead of being played as written.
			assertEquals("http://localhost:8642/live/weather.m3u8?src=page&q=hd", TestApp.played);
			row(5, true);
			assertEquals("http://localhost:9806/record.m3u8?type=live&playlink=300151", TestApp.played);
			row(7, true);
			assertTrue(TestApp.played, TestApp.played.endsWith(":9906/racing?server=localhost:9906"));
		}
	}

	@Test
	public void switchesWithin500msOnlyChangeTheOverlay() throws Exception {
		start("0");
		row(0, true);
		row(1, false);
		// Row 1 was clicked within 500 ms of row 0, so nothing was played, yet the overlay's name
		// line already shows City News.
		assertNull(TestApp.played);
		assertTrue(text(R.id.tvname).endsWith("\nCity News"));
		row(2, true);
		assertEquals("http://localhost:8642/live/business.m3u8", TestApp.played);
	}

	@Test
	public void aChannelWithOneSourceThatKeepsFailingSaysSo() throws Exception {
		start("1");
		row(1, true);
		for (int i = 0; i < 7; i++) {
			TestApp.played = null;
			// Seven error callbacks in a row on the VideoView's media player, each followed by
			// settle(). played is cleared before each one, so any retry would show.
			shadowOf(activity.videoView.mediaPlayer).invokeErrorListener(1, -1004);
			TestApp.settle();
		}
		// A null after the last error, together with the HAS_ERROR notice, shows the player
		// stopped retrying the channel's only source.
		assertNull(TestApp.played);
		assertEquals(activity.getString(R.string.HAS_ERROR), TestApp.notice(activity));
	}
}
