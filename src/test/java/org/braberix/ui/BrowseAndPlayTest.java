/*
 * Drives the main activity the way a user does, through clicks, key events and menu items, and
 * after each step checks the title, the overlay texts, the rows and TestApp.played. Every test
 * boots through start(), which writes the decoder preference before the activity exists and then
 * fires surfaceCreated so that a player has a surface. Each input helper is followed by
 * TestApp.settle, so work queued on the main thread finishes before the next assertion. Time
 * guards are passed either with real sleeps of 510 ms or with the looper's idleFor in later().
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.model.Category;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The jobs of browsing categories and playing channels, each as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAndPlayTest {
	/**
	 * Replaced on each start(), so a test that boots twice asserts only on the newest instance.
	 */
	private MeleTVMainActivity activity;

	/** Boots the app on a decoder mode ("1" the app's own VideoView), its video surface shown. */
	private void start(String decoder) {
		// commit() rather than apply(), so the value is written before the activity is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("NEW_DECODERMODE", decoder).commit();
		activity = TestApp.start().get();
		// The fake holder keeps the callbacks registered on videoView; calling surfaceCreated by
		// hand is what makes the surface ready here.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.videoView).getFakeSurfaceHolder();
		// List.copyOf iterates over a snapshot, so a callback that adds or removes callbacks
		// during surfaceCreated cannot break the loop.
		for (SurfaceHolder.Callback callback : List.copyOf(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		TestApp.settle();
	}

	private void key(int code) {
		TestApp.key(activity, code);
	}

	/** Clicks a channel row, past the 500 ms switch guard of the last one. */
	private void row(int n) throws InterruptedException {
		Thread.sleep(510);
		ListView list = activity.findViewById(android.R.id.list);
		// The row position is also passed as the row id.
		list.performItemClick(list.getChildAt(n), n, n);
		TestApp.settle();
	}

	private void later(int ms) {
		TestApp.settle();
		// idleFor advances the paused main looper's clock by ms and runs whatever falls due; the
		// settle calls on both sides drain the work posted before it and by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		TestApp.settle();
	}

	/** Picks a category by name in the grid the title opens. */
	private void pick(String name) {
		click(R.id.title);
		AdapterView<?> grid = activity.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((Category) grid.getItemAtPosition(i)).getName().equals(name)) {
				grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
				TestApp.settle();
			}
		}
	}

	@Test
	public void buttonsKeysAndGridBrowseCategoriesAndChannelKeysWrapThroughRows() {
		start("0");
		// the chooser keeps News and Movies: Favourites and Sports are hidden
		shadowOf(activity).clickMenuItem(R.id.menu_item_choosecata);
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The clicks check News and Movies; Favourites and Sports stay unchecked.
		chooser.clickOnItem(1);
		chooser.clickOnItem(3);
		// In this dialog the negative button is the one that applies the choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.settle();
		assertEquals("All", text(R.id.title));

		// nextcata steps through the shown categories in order, and the arrow keys do the same
		// while the list is shown.
		click(R.id.nextcata);
		assertEquals("Custom", text(R.id.title));
		click(R.id.nextcata);
		assertEquals("News", text(R.id.title));
		assertEquals(List.of("World News", "City News", "Business Today", "Weather Now"), TestApp.rows(activity));
		// Right moves from News to Movies, skipping Sports because it was not chosen.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Movies", text(R.id.title));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("News", text(R.id.title));
		click(R.id.prevcata);
		assertEquals("Custom", text(R.id.title));

		// A grid pick closes the grid and loads the rows of that category.
		pick("Movies");
		assertEquals(View.GONE, activity.findViewById(R.id.gridView1).getVisibility());
		assertEquals(List.of("Classic Movies", "Action Movies", "Family Cinema", "Documentary"), TestApp.rows(activity));

		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, activity.findViewById(R.id.listlayout).getVisibility());
		// With the list hidden, up wraps from the top to Documentary, the fourth and last row, and
		// down wraps back to the first row.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(text(R.id.tvname).endsWith("\nDocumentary"));
		assertEquals("4", text(R.id.tvnumber));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(text(R.id.tvname).endsWith("\nClassic Movies"));
	}

	@Test
	public void aRowPlaysOnEitherPlayerWithTheOverlayShown() throws Exception {
		// The same check runs on both decoder modes; start() replaces the activity each time.
		for (String decoder : new String[] { "0", "1" }) {
			start(decoder);
			row(0);
			// The name overlay is a two-digit hours and minutes clock, a newline, then the channel
			// title.
			assertTrue(text(R.id.tvname).matches("\\d\\d:\\d\\d\nWorld News"));
			// The source label, then its position: the first of three sources for this channel.
			assertEquals("Main line\n( 1/3 )", text(R.id.sourcename));
			assertEquals("http://localhost:8642/live/worldnews.m3u8", TestApp.played);
		}
	}

	@Test
	public void aTypedNumberPlaysThatRowAndALeadingZeroTheNextSource() throws Exception {
		start("0");
		// A typed digit waits, and later(2000) runs past the delay, after which the number is
		// taken and row 1 plays.
		key(KeyEvent.KEYCODE_1);
		later(2000);
		assertEquals("http://localhost:8642/live/worldnews.m3u8", TestApp.played);
		// A lone 0 right after a play switches to the channel's next source instead of starting a
		// number.
		key(KeyEvent.KEYCODE_0);
		assertEquals("http://localhost:8642/live/worldnews-2.m3u8", TestApp.played);

		// 1 then 0 build the number 10, which the welcome overlay shows until the delay ends.
		key(KeyEvent.KEYCODE_1);
		key(KeyEvent.KEYCODE_0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome).getVisibility());
		assertEquals("10", text(R.id.welcometext));
		// The sleep passes the 500 ms guard, and the idle then commits 10, so the tenth row plays.
		Thread.sleep(510);
		later(2000);
		assertEquals(View.GONE, activity.findViewById(R.id.welcome).getVisibility());
		assertEquals("http://localhost:8642/live/action.m3u8", TestApp.played);
		assertEquals("10", text(R.id.tvnumber));
	}

	@Test
	public void leftAndRightStepThroughTheSameNamedSourcesAndWrap() throws Exception {
		// The list file adds a fourth source for World News, matched by its title within News.
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvlist.txt").toPath(),
				"News|World News,http://localhost:8642/live/worldnews-own.m3u8\n");
		start("0");
		row(0);
		key(KeyEvent.KEYCODE_BACK);
		// The order expected as right steps from source 1: the two backups, then the custom entry
		// last, then a wrap to the main line.
		String[] sources = { "worldnews-2", "worldnews-3", "worldnews-own", "worldnews" };
		String[] names = { "Backup line\n( 2/4 )", "Backup line\n( 3/4 )", "Custom list\n( 4/4 )", "Main line\n( 1/4 )" };
		for (int i = 0; i < 4; i++) {
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals("http://localhost:8642/live/" + sources[i] + ".m3u8", TestApp.played);
			assertEquals(names[i], text(R.id.sourcename));
		}
		// Left from source 1 wraps to the last source.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("http://localhost:8642/live/worldnews-own.m3u8", TestApp.played);

		row(1);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// After City News plays, a right step shows the TVITEM_NOT_SELECTED notice and the played
		// address still begins with City News's own.
		assertEquals(activity.getString(R.string.TVITEM_NOT_SELECTED), TestApp.notice(activity));
		assertTrue(TestApp.played.startsWith("http://localhost:8642/live/citynews.m3u8"));
	}

	@Test
	public void aFailingStreamIsRetriedThenTheNextSourcePlaysAndAnEndedOneReplays() throws Exception {
		start("1");
		row(0);
		// Six error callbacks in a row each replay the same address; played is cleared first, so
		// each assertion sees a new play.
		for (int i = 0; i < 6; i++) {
			TestApp.played = null;
			shadowOf(activity.videoView.mediaPlayer).invokeErrorListener(1, -1004);
			TestApp.settle();
			assertEquals("http://localhost:8642/live/worldnews.m3u8", TestApp.played);
		}
		// The seventh error moves on to the second source.
		shadowOf(activity.videoView.mediaPlayer).invokeErrorListener(1, -1004);
		TestApp.settle();
		assertEquals("http://localhost:8642/live/worldnews-2.m3u8", TestApp.played);
		assertEquals("Backup line\n( 2/3 )", text(R.id.sourcename));

		start("0");
		row(2);
		TestApp.played = null;
		// The decoder-0 view's player field is read by reflection so that its completion can be
		// fired.
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(activity.ijkVideoView, "player");
		shadowOf(player).invokeCompletionListener();
		TestApp.settle();
		// An ended stream replays the same address.
		assertEquals("http://localhost:8642/live/business.m3u8", TestApp.played);
	}

	@Test
	public void quittingAndStartingAgainRestoresTheLastChannelCategoryAndRow() throws Exception {
		start("0");
		pick("News");
		row(2);
		// The first back hides the list, the second asks to quit, and the positive button
		// confirms.
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle second lets the finish run.
		later(1000);
		assertTrue(activity.isFinishing());

		// A fresh boot restores the channel, the category and a hidden list.
		start("0");
		assertEquals("http://localhost:8642/live/business.m3u8", TestApp.played);
		assertTrue(text(R.id.tvname).endsWith("\nBusiness Today"));
		assertEquals("News", text(R.id.title));
		assertEquals(View.GONE, activity.findViewById(R.id.listlayout).getVisibility());
		Thread.sleep(510);
		// Down from the restored row plays the row after it, which shows the row index was
		// restored too.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("http://localhost:8642/live/weather.m3u8?src=page&q=hd", TestApp.played);
	}
}
