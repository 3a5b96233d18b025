/*
 * Drives the main screen under Robolectric with the clock fixed at 12:30 to check the programme
 * guide. It covers the now and next lines, filled first from the guide site and then from its
 * cache, and the per-channel guide list with its day buttons. It also checks that loading the
 * custom list drops old guide rows, and that both lines stay empty when the site is down or a page
 * has no rows. Each test boots a fresh activity through TestApp, and the helpers act on channel
 * rows by position.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.db.TvDatabase;
import org.braberix.model.EpgInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import device.LocalServer;

/** The clock is put at 12:30 local (TestApp.halfPastTwelve). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TimeZone zone = TimeZone.getDefault();
	private MeleTVMainActivity activity;

	@Before
	public void atHalfPastTwelve() {
		TestApp.halfPastTwelve();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/** Plays row n, hides the list, and presses OK, which shows the list and the overlay. */
	private void playAndOk(int row) {
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(row), row, row);
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		TestApp.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String nowNext() {
		// The separator is always added, so a channel without guide data reads " | " rather than
		// an empty string.
		return text(R.id.nowinfo) + " | " + text(R.id.nextinfo);
	}

	/** The long-press dialog's guide entry for row n. */
	private void guide(int row) {
		ListView list = activity.findViewById(android.R.id.list);
		// Calls the long-click listener directly instead of simulating a press, then picks the
		// dialog's first entry; settle() lets the guide load finish before the caller inspects the
		// list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestApp.settle();
	}

	/** 1 for Monday to 7 for Sunday, as the guide site numbers its pages. */
	private static int weekDay() {
		// java.time numbers Monday 1 to Sunday 7, matching the "-wN" page names written in the
		// site-down test, and it is read in the default zone so it agrees with the app's clock.
		return ZonedDateTime.now(TimeZone.getDefault().toZoneId()).getDayOfWeek().getValue();
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void playingShowsNowAndNextFromTheSiteThenFromTheCache() {
		activity = TestApp.start().get();
		playAndOk(0);
		assertEquals("12:00 Headlines | 14:00 Asia", nowNext());
		// With serve(null) no site answers, so getting the same text on the second play shows it
		// came from the stored guide rows.
		TestApp.serve(null);
		playAndOk(0);
		assertEquals("12:00 Headlines | 14:00 Asia", nowNext());
		// Business Today has no guide code
		playAndOk(2);
		assertEquals(" | ", nowNext());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theGuideListSelectsNowAndItsDayButtonsStayInRange() {
		activity = TestApp.start().get();
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(4), 4, 4);
		guide(4);
		ListView epg = activity.findViewById(R.id.epgListView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.egpListlayout).getVisibility());
		assertEquals(12, epg.getCount());
		// Of the day's twelve entries, the one selected at 12:30 is position 6, the 12:00 entry
		// that is still running.
		assertEquals(6, epg.getSelectedItemPosition());
		assertEquals("12:00", ((EpgInfo) epg.getSelectedItem()).getTime());
		// Nine presses back stop at eight days ago, and nine presses forward stop at today rather
		// than going past it, so the day offset stays between 0 and 8.
		for (int i = 0; i < 9; i++) {
			activity.findViewById(R.id.prevdate).performClick();
		}
		assertEquals("Sports Arena\n" + daysAgo(8), text(R.id.epglistTile));
		for (int i = 0; i < 9; i++) {
			activity.findViewById(R.id.nextdate).performClick();
		}
		assertEquals("Sports Arena\n" + daysAgo(0), text(R.id.epglistTile));
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, activity.findViewById(R.id.egpListlayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listlayout).getVisibility());

		guide(2);
		// Row 2 has no guide code, so asking for its guide shows the NOEPG notice instead of the
		// panel.
		assertEquals(activity.getString(R.string.NOEPG), TestApp.notice(activity));
	}

	@Test
	public void loadingTheCustomListDropsOldGuideRows() {
		activity = TestApp.start().get();
		TvDatabase store = new TvDatabase(RuntimeEnvironment.getApplication());
		ArrayList<EpgInfo> rows = new ArrayList<>();
		// One row dated yesterday and one dated today, both for id 1 and type 3, so the test can
		// see which one the reload keeps.
		for (String date : List.of(daysAgo(1), daysAgo(0))) {
			EpgInfo row = new EpgInfo();
			row.setId(1);
			row.setType(3);
			row.setDate(date);
			row.setTime("12:00");
			row.setDetail("Headlines");
			rows.add(row);
		}
		store.insertEpgInfo(rows);
		activity.findViewById(R.id.btn_2).performClick();
		pick(R.id.menu_item_chooseselfdefine);
		pick(R.id.menu_item_refreshselfdefine);
		TestApp.settle();
		SQLiteDatabase db = store.getReadableDatabase();
		// Only today's row is left, so loading and refreshing the custom list deleted the row
		// dated before today.
		try (Cursor c = db.rawQuery("select date from epginfo", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(daysAgo(0), c.getString(0));
		}
	}

	private static void pick(int id) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		popup.dismiss();
	}

	@Test
	public void siteDownOrPageWithoutRowsLeavesTheLinesEmpty() throws Exception {
		activity = TestApp.start().get();
		TestApp.serve(null);
		playAndOk(0);
		assertEquals(" | ", nowNext());

		Path pages = tmp.getRoot().toPath().resolve("m.tvmao.com/program");
		Files.createDirectories(pages);
		// One page per weekday from 1 to 7 lets the request find a page whatever day the test
		// runs; each table holds only a header row and a single-cell row, so no programme can be
		// read from it.
		for (int day = 1; day <= 7; day++) {
			Files.writeString(pages.resolve("NEWS-CITY-w" + day + ".html"),
					"<table><tr><th>Time</th><th>Programme</th></tr><tr><td>No listings</td></tr></table>");
		}
		LocalServer site = new LocalServer(tmp.getRoot().toPath(), "current").start();
		try {
			playAndOk(1);
			// The log line shows that today's page was fetched and answered with 200, so the empty
			// lines come from the page content and not from a failed request.
			assertTrue(site.log.contains("GET m.tvmao.com/program/NEWS-CITY-w" + weekDay() + ".html 200"));
			assertEquals(" | ", nowNext());
			assertFalse(activity.isFinishing());
		} finally {
			site.stop();
		}
	}
}
