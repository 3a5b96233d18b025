/*
 * Checks favourites, hidden channels, the category chooser, the option grids and the built-in
 * channel setting, each through the inputs a user gives. Every test boots through start(), which
 * can first put a one-channel list file into the files directory. A long press on a row opens a
 * dialog whose items are 0 the guide, 1 add to favourites and 2 hide the row; longPress() and
 * choose() drive it through the latest AlertDialog. Menu items and grid clicks are followed by
 * TestApp.settle, so the stores and the list are refreshed before the assertions.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.model.Category;
import org.braberix.model.TvProgram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * Set by start() and used by every helper below.
	 */
	private MeleTVMainActivity activity;

	/** Boots the app, with a custom list of one channel (category 1) when customList is set. */
	private void start(boolean customList) throws Exception {
		if (customList) {
			Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvlist.txt").toPath(),
					"Own Channel,http://localhost:8642/live/own.m3u8\n");
		}
		activity = TestApp.start().get();
	}

	private List<String> rows() {
		return TestApp.rows(activity);
	}

	private String notice() {
		return TestApp.notice(activity);
	}

	private void key(int code) {
		TestApp.key(activity, code);
	}

	/** Clicks the grid's cell at position. */
	private void pick(int grid, int position) {
		AdapterView<?> view = activity.findViewById(grid);
		// Passes the grid's own item id along with the position.
		view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
		TestApp.settle();
	}

	/** Opens a category by name from the category grid, as a click on the list title does. */
	private void open(String name) {
		// The title is clicked only while the grid is hidden, so a grid already shown is left as
		// it is.
		if (activity.findViewById(R.id.gridView1).getVisibility() != View.VISIBLE) {
			activity.findViewById(R.id.title).performClick();
		}
		AdapterView<?> grid = activity.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((Category) grid.getItemAtPosition(i)).getName().equals(name)) {
				pick(R.id.gridView1, i);
				return;
			}
		}
		// Fails the test outright when no category has the name.
		throw new AssertionError("no category " + name);
	}

	/** Long-presses a channel row: the dialog that opens. */
	private AlertDialog longPress(int row) {
		ListView list = activity.findViewById(android.R.id.list);
		// Calls the long-click listener directly, with the row index as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void choose(int row, int item) {
		shadowOf(longPress(row)).clickOnItem(item);
		TestApp.settle();
	}

	private void button(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		TestApp.settle();
	}

	private AlertDialog menu(int item) {
		shadowOf(activity).clickMenuItem(item);
		TestApp.settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void longPressDialogOpensTheGuideCollectsOnceAndHidesARow() throws Exception {
		start(true);
		// Item 0 opens the guide panel.
		choose(0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.egpListlayout).getVisibility());

		choose(0, 1);
		assertEquals("World News added to favourites", notice());
		// A second add of the same row still leaves one favourite, checked on the store itself.
		choose(0, 1);
		ArrayList<TvProgram> favourites = new ArrayList<>();
		activity.listpanelfragment.favoriteStore.loadTvList(favourites);
		assertEquals(1, favourites.size());

		// Item 2 hides City News both from All and from its own category.
		choose(1, 2);
		assertFalse(rows().contains("City News"));
		open("News");
		assertEquals(List.of("World News", "Business Today", "Weather Now"), rows());

		open("Custom");
		// A row from the custom list refuses the hide and stays listed.
		choose(0, 2);
		assertEquals(activity.getString(R.string.CANNOT_DELETE_SELFDEFINE), notice());
		assertEquals(List.of("Own Channel"), rows());
	}

	@Test
	public void afterAHideTheKeysWrapOverTheRowsShown() throws Exception {
		start(false);
		open("News");
		ListView list = activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Business Today plays; City News, above it, is hidden, and the check moves up with it
		choose(1, 2);
		assertEquals(1, list.getCheckedItemPosition());
		key(KeyEvent.KEYCODE_BACK);
		// past the 500 ms within which a second step only moves the overlay
		Thread.sleep(510);
		// Down from Business Today plays Weather Now, the next down wraps to World News, and up
		// wraps back to Weather Now.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("http://localhost:8642/live/weather.m3u8?src=page&q=hd", TestApp.played);
		Thread.sleep(510);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("http://localhost:8642/live/worldnews.m3u8", TestApp.played);
		Thread.sleep(510);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("http://localhost:8642/live/weather.m3u8?src=page&q=hd", TestApp.played);
		// No NO_PROGRAME notice appeared, so each step found a row to play.
		assertFalse(notice().equals(activity.getString(R.string.NO_PROGRAME)));
	}

	@Test
	public void favouritesListTheCollectedInOrderAndRemoveOne() throws Exception {
		start(false);
		// Rows 0 and 2 of All are collected, and Favourites lists them in that order.
		choose(0, 1);
		choose(2, 1);
		open("Favourites");
		assertEquals(List.of("World News", "Business Today"), rows());

		// In Favourites a long press asks for removal instead of showing the row dialog.
		AlertDialog remove = longPress(0);
		assertEquals(activity.getString(R.string.DELTE_FROM_FAV_CONFIRM_MSG), shadowOf(remove).getTitle());
		button(remove, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Business Today"), rows());
		// Leaving and reopening the category reloads it from the store, which shows the removal
		// persisted.
		open("All");
		open("Favourites");
		assertEquals(List.of("Business Today"), rows());
	}

	@Test
	public void chooserShowsOnlyTheChosenCategories() throws Exception {
		start(false);
		AlertDialog chooser = menu(R.id.menu_item_choosecata);
		// cataNames holds only the choosable categories, without All and Custom.
		assertEquals(List.of("Favourites", "News", "Sports", "Movies"), List.of(activity.listpanelfragment.cataNames));
		// The positive button checks every item and keeps the dialog open; the neutral button
		// clears them all.
		button(chooser, DialogInterface.BUTTON_POSITIVE);
		assertTrue(chooser.isShowing());
		assertEquals(4, chooser.getListView().getCheckedItemCount());
		button(chooser, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(chooser.isShowing());
		assertEquals(0, chooser.getListView().getCheckedItemCount());
		// OK with no choice changes nothing
		button(chooser, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(chooser.isShowing());
		// All six categories stay shown.
		assertEquals(6, activity.listpanelfragment.visibleCategories.size());

		chooser = menu(R.id.menu_item_choosecata);
		// Items 1 and 3, News and Movies, are chosen.
		shadowOf(chooser).clickOnItem(1);
		shadowOf(chooser).clickOnItem(3);
		button(chooser, DialogInterface.BUTTON_NEGATIVE);
		List<String> shown = new ArrayList<>();
		for (Category c : activity.listpanelfragment.visibleCategories) {
			shown.add(c.getName());
		}
		assertEquals(List.of("All", "Custom", "News", "Movies"), shown);
		// Eight rows remain, the channels of News and Movies.
		assertEquals(8, rows().size());
		assertFalse(rows().contains("Sports Arena"));
	}

	@Test
	public void resetShowsEveryHiddenChannelAndCategory() throws Exception {
		start(false);
		AlertDialog chooser = menu(R.id.menu_item_choosecata);
		// Only News is chosen, then City News is hidden, which leaves three rows.
		shadowOf(chooser).clickOnItem(1);
		button(chooser, DialogInterface.BUTTON_NEGATIVE);
		choose(1, 2);
		assertEquals(List.of("World News", "Business Today", "Weather Now"), rows());

		// The reset brings back all twelve rows and all six categories.
		menu(R.id.menu_item_clearfavlist);
		assertEquals(12, rows().size());
		assertEquals(6, activity.listpanelfragment.visibleCategories.size());
	}

	@Test
	public void optionGridsDoWhatTheirEntriesSay() throws Exception {
		// scroll mode: the left/right keys open the grids
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("WIN8STYLE", true).commit();
		start(false);
		ListView list = activity.findViewById(android.R.id.list);
		// A row plays first, so the grids have a current channel to act on.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestApp.settle();

		// the guide grid (right key, list shown): collect, then the category grid and a pick there
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Six entries: entry 4 adds the playing channel to favourites and entry 2 opens the
		// category grid.
		assertEquals(6, shown(R.id.gridView4).getCount());
		pick(R.id.gridView4, 4);
		assertEquals("World News added to favourites", notice());
		pick(R.id.gridView4, 2);
		shown(R.id.gridView1);
		open("Movies");
		assertEquals("Movies", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		// the sub grid (menu key): the selected cell enlarged and bold; next source; back closes it
		key(KeyEvent.KEYCODE_MENU);
		MyGridView sub = shown(R.id.gridView3);
		assertEquals(11, sub.getCount());
		// Touch focus comes first, so that setSelection draws a selected cell to inspect.
		sub.requestFocusFromTouch();
		sub.setSelection(1);
		TestApp.settle();
		View cell = sub.getSelectedView();
		// The selected cell is scaled to 1.2 and its label drawn bold italic.
		assertEquals(1.2f, cell.getScaleX(), 0);
		assertEquals(Typeface.BOLD_ITALIC, ((TextView) cell.findViewById(R.id.textView1)).getTypeface().getStyle());
		// Cell 1 plays the channel's next source.
		pick(R.id.gridView3, 1);
		assertEquals("http://localhost:8642/live/worldnews-2.m3u8", TestApp.played);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, sub.getVisibility());
		// Back closes the sub grid without opening the quit dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// the source grid (left key, list hidden): a click plays that source
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// One cell for each of World News's three sources; cell 2 plays the third source and
		// closes the grid.
		assertEquals(3, shown(R.id.gridView2).getCount());
		pick(R.id.gridView2, 2);
		assertEquals("http://localhost:8642/live/worldnews-3.m3u8", TestApp.played);
		assertEquals(View.GONE, activity.findViewById(R.id.gridView2).getVisibility());
	}

	@Test
	public void deleteBuiltinChannelsShowsOnlyTheCustomListAndOffShowsAllAgain() throws Exception {
		start(true);
		// The settings screen runs as its own activity while the main one stays live and reacts to
		// the change.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView prefs = settings.getListView();
		// Item 10 of the preference list is the delete-builtin checkbox, and a click toggles it.
		prefs.performItemClick(null, 10, 10);
		assertTrue(settings.deleteBuiltinDbCheck.isChecked());
		TestApp.settle();
		// With the built-in channels removed, All and News are empty and only the custom channel
		// remains.
		assertEquals(List.of(), rows());
		open("News");
		assertEquals(List.of(), rows());
		open("Custom");
		assertEquals(List.of("Own Channel"), rows());

		// A second click turns the setting off, and the twelve built-in rows return.
		prefs.performItemClick(null, 10, 10);
		TestApp.settle();
		assertEquals(12, rows().size());
	}

	private MyGridView shown(int grid) {
		// Fails unless the grid is visible, then returns it for further checks.
		MyGridView view = activity.findViewById(grid);
		assertEquals(View.VISIBLE, view.getVisibility());
		return view;
	}
}
