/*
 * Exercises the three places where the program guide decides which rows are now and next. These
 * are EpgController.updateNowNextText, reached by reflection through its static programList and
 * the controller's nowNextText field; ProgramFetcher.fetchPrograms, run on a programme page; and
 * EpgPanel.getNowIndex. The clock is set before each test, and rows are built from "HH:mm Title"
 * strings, so whether a row has started depends only on its time against 12:30.
 */
package org.braberix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.braberix.TestApp;
import org.braberix.epg.EpgPanel;
import org.braberix.model.EpgInfo;
import org.braberix.ui.EpgController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The clock is put at 12:30 local (TestApp.halfPastTwelve). */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void atHalfPastTwelve() {
		TestApp.halfPastTwelve();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/** Rows from "HH:mm Title" strings. */
	private static ArrayList<EpgInfo> rows(String... lines) {
		ArrayList<EpgInfo> list = new ArrayList<>();
		for (String line : lines) {
			EpgInfo info = new EpgInfo();
			// Only the first two space-separated words are kept: "12:00 B" gives time "12:00" and
			// detail "B". A line without a space throws ArrayIndexOutOfBoundsException on index 1.
			info.setTime(line.split(" ")[0]);
			info.setDetail(line.split(" ")[1]);
			list.add(info);
		}
		return list;
	}

	/** EpgController.updateNowNextText on the started app's controller, for the given rows. */
	private static String[] nowNext(EpgController controller, String... lines) {
		// The list is static and shared, so it is cleared and refilled in place rather than
		// replaced; each call's rows fully replace the previous call's.
		ArrayList<EpgInfo> list = ReflectionHelpers.getStaticField(EpgController.class, "programList");
		list.clear();
		list.addAll(rows(lines));
		// The method is static but takes the controller, whose nowNextText field it fills with two
		// "HH:mm Title" strings.
		ReflectionHelpers.callStaticMethod(EpgController.class, "updateNowNextText",
				ClassParameter.from(EpgController.class, controller));
		return ReflectionHelpers.getField(controller, "nowNextText");
	}

	@Test
	public void nowNextIsTheLastStartedAndTheFirstAheadElseTheFirstOrLastTwo() {
		TestApp.start();
		EpgController controller = ReflectionHelpers.getStaticField(EpgController.class, "instance");
		// At 12:30, B (12:00) is the last row already started and C (14:00) the first still ahead;
		// A and D play no part.
		assertArrayEquals(new String[] {"12:00 B", "14:00 C"},
				nowNext(controller, "06:00 A", "12:00 B", "14:00 C", "20:00 D"));
		// all ahead: the first two
		assertArrayEquals(new String[] {"14:00 C", "20:00 D"}, nowNext(controller, "14:00 C", "20:00 D", "22:00 E"));
		// all started: the last two, or nothing with fewer than two
		assertArrayEquals(new String[] {"08:00 B", "12:00 C"}, nowNext(controller, "06:00 A", "08:00 B", "12:00 C"));
		// One started row gives two empty strings, not a now without a next.
		assertArrayEquals(new String[] {"", ""}, nowNext(controller, "06:00 A"));
	}

	@Test
	public void fetchKeepsOnlyRowsStartingWithATime() {
		TestApp.start();
		// Seeded with "x" so the last check shows that fetchPrograms overwrote both slots with
		// empty strings.
		String[] out = {"x", "x"};
		ArrayList<EpgInfo> list = new ArrayList<>();
		ProgramFetcher fetcher = new ProgramFetcher();
		// 0 is success; the parsed rows go into the passed list carrying the given id 1 and type
		// 3.
		assertEquals(0, fetcher.fetchPrograms("NEWS-WORLD", out, 1, 3, list));
		// the page's header row (Time Programme) is skipped
		assertEquals(12, list.size());
		EpgInfo first = list.get(0);
		assertEquals(List.of(1, 3, DeviceUtils.getCurrentDate(), "00:00", "Overnight"),
				List.of(first.getId(), first.getType(), first.getDate(), first.getTime(), first.getDetail()));
		assertArrayEquals(new String[] {"", ""}, out);

		// A null channel gives -1 and leaves the twelve rows already in the list untouched.
		assertEquals(-1, fetcher.fetchPrograms(null, out, 1, 3, list));
		assertEquals(12, list.size());
	}

	@Test
	public void nowIndexIsTheLastStartedRowElseTheFirst() {
		EpgPanel panel = new EpgPanel(null);
		// With no rows set, the index is 0.
		assertEquals(0, panel.getNowIndex());
		panel.setPrograms(rows("06:00 A", "12:00 B", "14:00 C"));
		assertEquals(1, panel.getNowIndex());
		panel.setPrograms(rows("14:00 C", "20:00 D"));
		// Every row is still ahead, so the first row, 0, is now.
		assertEquals(0, panel.getNowIndex());
		panel.setPrograms(rows("06:00 A", "12:00 B"));
		// Every row has started, so the last row, here 1, is now.
		assertEquals(1, panel.getNowIndex());
	}
}
