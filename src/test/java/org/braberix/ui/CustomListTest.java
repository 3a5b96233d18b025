/*
 * Checks how a custom channel list feeds the app: a text file of lines Category|Title,address, or
 * Title,address for the Custom category. It is read from the private files directory at start,
 * chosen through a document picker, switched between a local and a remote copy from a popup, and
 * played with same-title rows as sources. The preferences NOTDISPLAYSELFDEFINE, SELFPATH and
 * SELFDEFINEMETHOD are written before TestApp.start or read after a step. rows() selects a
 * category in the grid and returns what the list shows, and it asserts the title first, so a wrong
 * pick fails there.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.microsoft.live.client.SignInActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.model.Category;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class CustomListTest {
	/**
	 * JUnit deletes this folder after each test; picked files live there, outside the app's own
	 * directories.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same default preferences the app reads; tests write them before an activity is built.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void theListFileIsReadAtStartUnlessHidden() throws Exception {
		// the private copy an earlier run left
		write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvlist.txt"),
				"Mine,http://localhost:8642/live/mine.m3u8\nNews|Local News,http://localhost:8642/live/local.m3u8\n"
						+ "Kids|Cartoons,http://localhost:8642/live/cartoons.m3u8\n");
		// Set before the activity is built, so the file is not shown from the start.
		prefs.edit().putBoolean("NOTDISPLAYSELFDEFINE", true).commit();
		MeleTVMainActivity activity = TestApp.start().get();
		// With the file hidden, Custom is empty and the file's Kids category was never made.
		assertEquals(List.of(), rows(activity, "Custom"));
		assertEquals(-1, categories(activity).indexOf("Kids"));

		prefs.edit().putBoolean("NOTDISPLAYSELFDEFINE", false).commit();
		activity = TestApp.start().get();
		// The LOADING_SELF_END notice confirms that the file was read.
		assertEquals(activity.getString(R.string.LOADING_SELF_END), TestApp.notice(activity));
		assertEquals(List.of("Mine", "Local News", "Cartoons"), rows(activity, "Custom"));
		// The file's News line comes after the built-in News rows.
		assertEquals("Local News", last(rows(activity, "News")));
		assertEquals(List.of("Cartoons"), rows(activity, "Kids"));
		// a reset keeps the category the file made
		shadowOf(activity).clickMenuItem(R.id.menu_item_clearfavlist);
		TestApp.settle();
		assertEquals(List.of("Cartoons"), rows(activity, "Kids"));
	}

	@Test
	public void theChosenFileBecomesTheLocalList() throws Exception {
		File chosen = write(tmp.newFile("chosen.txt"), "Picked,http://localhost:8642/live/picked.m3u8\n");
		MeleTVMainActivity activity = TestApp.start().get();
		shadowOf(activity).clickMenuItem(R.id.menu_item_chooseselfdefine);
		// The menu item starts a chooser that wraps a GET_CONTENT request; it is captured here
		// instead of being run.
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
		Intent target = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());

		// A file URI comes back as the picked document; the app stores its path and sets method 0.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		TestApp.settle();
		assertEquals(chosen.getAbsolutePath(), prefs.getString("SELFPATH", ""));
		assertEquals(0, prefs.getInt("SELFDEFINEMETHOD", -1));
		assertEquals(List.of("Picked"), rows(activity, "Custom"));
	}

	@Test
	public void theSelfDefinePopupSwitchesRefreshesAndSignsIn() throws Exception {
		// The remote mode in this test loads its rows from tvlist2.txt.
		write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvlist2.txt"),
				"Cloud|Remote,http://localhost:8642/live/remote.m3u8\n");
		MeleTVMainActivity activity = TestApp.start().get();
		PopupMenu popup = selfDefinePopup(activity);
		// The switch item reads SWITHCH_TO_SKYDRIVER while local and SWITHCH_TO_LOCAL after the
		// switch.
		assertEquals(activity.getString(R.string.SWITHCH_TO_SKYDRIVER), title(popup, R.id.menu_item_switchselfdefine));
		pick(popup, R.id.menu_item_switchselfdefine);
		// the sign-in stand-in reports failure on the main thread; the remote list loads after
		shadowOf(Looper.getMainLooper()).idle();
		// The failure notice shows, yet the switch still completes, setting sourceMode and
		// SELFDEFINEMETHOD to 1.
		assertEquals(activity.getString(R.string.SKYDRIVER_FAIL), TestApp.notice(activity));
		TestApp.settle();
		assertEquals(1, MeleTVMainActivity.sourceMode);
		assertEquals(1, prefs.getInt("SELFDEFINEMETHOD", -1));
		assertEquals(List.of("Remote"), rows(activity, "Custom"));

		popup = selfDefinePopup(activity);
		assertEquals(activity.getString(R.string.SWITHCH_TO_LOCAL), title(popup, R.id.menu_item_switchselfdefine));
		// The file is rewritten before the refresh, so the reload has to read it again.
		write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvlist2.txt"),
				"Cloud|Remote 2,http://localhost:8642/live/remote2.m3u8\n");
		pick(popup, R.id.menu_item_refreshselfdefine);
		TestApp.settle();
		// the reload replaces the file's rows, in its categories too
		assertEquals(List.of("Remote 2"), rows(activity, "Cloud"));

		// The login item starts SignInActivity.
		pick(selfDefinePopup(activity), R.id.menu_item_login);
		assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Switching back gives local mode 0, and no local list file exists in this test, so Custom
		// is empty.
		pick(selfDefinePopup(activity), R.id.menu_item_switchselfdefine);
		TestApp.settle();
		assertEquals(0, MeleTVMainActivity.sourceMode);
		assertEquals(List.of(), rows(activity, "Custom"));
	}

	@Test
	public void aCustomRowPlaysItsAddressAndSameTitleRowsAreItsSources() throws Exception {
		// Two lines with one title make a single row with two sources.
		File chosen = write(tmp.newFile("tvlist.txt"), "Twin,http://localhost:8642/live/twin-1.m3u8\n"
				+ "Twin,http://localhost:8642/live/twin-2.m3u8\n");
		// SELFPATH names a file outside the files directory, and the app reads it from there.
		prefs.edit().putString("SELFPATH", chosen.getAbsolutePath()).commit();
		MeleTVMainActivity activity = TestApp.start().get();
		assertEquals(List.of("Twin"), rows(activity, "Custom"));
		ListView list = activity.findViewById(android.R.id.list);
		// A null view is passed; the listener works from the position and id alone.
		list.performItemClick(null, 0, 0);
		TestApp.settle();
		assertEquals("http://localhost:8642/live/twin-1.m3u8", TestApp.played);
		String source = ((TextView) activity.findViewById(R.id.sourcename)).getText().toString();
		// The SELFDEFINE label, then position 1 of 2.
		assertEquals(activity.getString(R.string.SELFDEFINE) + "\n( 1/2 )", source);

		TestApp.key(activity, KeyEvent.KEYCODE_BACK); // hides the list
		// With the list hidden, right steps to the second address.
		TestApp.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("http://localhost:8642/live/twin-2.m3u8", TestApp.played);
		assertTrue(((TextView) activity.findViewById(R.id.sourcename)).getText().toString().endsWith("( 2/2 )"));
	}

	private static File write(File file, String text) throws Exception {
		// Writes UTF-8, replacing any earlier content, and returns the file so that calls can
		// chain.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static List<String> categories(MeleTVMainActivity activity) {
		GridView grid = activity.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<>();
		// Names are read from the adapter, so a hidden grid still reports its items.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Category) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Picks the category in the category grid and returns the titles of the list's rows. */
	private static List<String> rows(MeleTVMainActivity activity, String category) {
		GridView grid = activity.findViewById(R.id.gridView1);
		// The position comes from categories(), so it follows the adapter's order.
		int position = categories(activity).indexOf(category);
		grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
		TestApp.settle();
		assertEquals(category, ((TextView) activity.findViewById(R.id.title)).getText().toString());
		return TestApp.rows(activity);
	}

	private static String last(List<String> rows) {
		// Throws IndexOutOfBoundsException on an empty list.
		return rows.get(rows.size() - 1);
	}

	/** The settings button's popup, then its custom-list item. */
	private static PopupMenu selfDefinePopup(MeleTVMainActivity activity) {
		// btn_2 opens the settings popup; its chooseselfdefine item opens a second popup, and that
		// one is returned.
		activity.findViewById(R.id.btn_2).performClick();
		pick(ShadowPopupMenu.getLatestPopupMenu(), R.id.menu_item_chooseselfdefine);
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	private static void pick(PopupMenu popup, int id) {
		// Calls the popup's listener directly with the menu item, then dismisses the popup.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		popup.dismiss();
	}

	private static String title(PopupMenu popup, int id) {
		return popup.getMenu().findItem(id).getTitle().toString();
	}

}
