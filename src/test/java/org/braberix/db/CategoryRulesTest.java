/*
 * Checks the category rules of the channel store and the favourites store against the bundled
 * channel database, and then through the running app. Each store call comes in a fixed order: a
 * filter is applied first, and programs or categories are loaded after it, because the loads read
 * the filter. types() flattens the output of loadCategories into a digit string, the shown types,
 * a slash, then all types, so that one assertion covers both lists. titles() marks rows whose
 * collected value is -1 as hidden, which is how the favourites keep the rows a filter excludes.
 */
package org.braberix.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.model.Category;
import org.braberix.model.TvProgram;
import org.braberix.ui.MeleTVMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryRulesTest {
	/**
	 * The Robolectric application context that the stores are opened on, and whose database and
	 * files directories the tests write into.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The bundled channel database, installed as DatabaseInstaller does. */
	private TvDatabase channels() throws Exception {
		// The parent directory is made first because Files.copy does not create missing
		// directories.
		File db = app.getDatabasePath("TVInfo.db");
		db.getParentFile().mkdirs();
		try (InputStream in = app.getAssets().open("TVInfo.db")) {
			// REPLACE_EXISTING lets a later call overwrite a copy that is already there instead of
			// failing.
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The store is built only after the copy is in place, so it opens the bundled file.
		return new TvDatabase(app);
	}

	/** Types of the shown categories, then of all, in a table of the store. */
	private static String types(boolean favourites, Object store, int mode) {
		ArrayList<Category> all = new ArrayList<>();
		ArrayList<Category> shown = new ArrayList<>();
		// The flag picks the cast and so which loadCategories runs; a flag that does not match the
		// store throws ClassCastException.
		if (favourites) {
			((FavoritesDatabase) store).loadCategories(all, shown, mode);
		} else {
			((TvDatabase) store).loadCategories(all, shown, mode);
		}
		StringBuilder s = new StringBuilder();
		// Example: shown types 0, 1, 3 and 5, with all types 0 to 5, give "0135/012345".
		shown.forEach(c -> s.append(c.getType()));
		s.append('/');
		all.forEach(c -> s.append(c.getType()));
		return s.toString();
	}

	private static List<String> titles(List<TvProgram> programs) {
		List<String> titles = new ArrayList<>();
		// Only a collected value of -1 adds the mark; every other value gives the bare title.
		programs.forEach(p -> titles.add(p.getTitle() + (p.getCollected() == -1 ? " (hidden)" : "")));
		return titles;
	}

	/**
	 * Builds a bare category from the three fields that replaceCategories is checked on below.
	 */
	private static Category category(int type, String name, int deleted) {
		Category c = new Category();
		c.setType(type);
		c.setName(name);
		c.setDeleted(deleted);
		return c;
	}

	@Test
	public void filterShowsTheChosenTypesNeverHidesTypes0And1AndAnEmptyChoiceHidesTheRest() throws Exception {
		TvDatabase store = channels();
		ArrayList<TvProgram> rows = new ArrayList<>();
		// Types 3 and 5 are chosen in mode 0; types 0 and 1 still appear among the shown
		// categories although they were not chosen.
		store.applyCategoryFilter(new ArrayList<>(List.of(3, 5)), 0);
		// The same rows list is reused for every load, and the sizes asserted later show that each
		// load replaces its contents rather than appending.
		store.loadPrograms(0, 0, rows);
		assertEquals(List.of("World News", "City News", "Business Today", "Weather Now", "Classic Movies",
				"Action Movies", "Family Cinema", "Documentary"), titles(rows));
		assertEquals("0135/012345", types(false, store, 0));
		// by cata2 (mode 1): the programs' cata2 column and the cata2 table
		store.applyCategoryFilter(new ArrayList<>(List.of(4)), 1);
		store.loadPrograms(4, 1, rows);
		assertEquals(4, rows.size());
		assertEquals("014/012345", types(false, store, 1));
		// An empty choice leaves only types 0 and 1 shown, so no program passes and the categories
		// read "01/012345".
		store.applyCategoryFilter(new ArrayList<>(), 0);
		store.loadPrograms(0, 0, rows);
		assertEquals(0, rows.size());
		assertEquals("01/012345", types(false, store, 0));

		// the favourites: the same rule on their rows (kept, marked hidden) and categories
		FavoritesDatabase favourites = new FavoritesDatabase(app);
		ArrayList<Category> all = new ArrayList<>();
		// resetAll undoes the empty filter above, so the next loads return the full category list
		// and every row.
		store.resetAll();
		store.loadCategories(all, new ArrayList<>(), 0);
		// The favourites store is seeded from the channel store's full category list before any
		// filter is set on it.
		favourites.initCategories(all, 0);
		store.loadPrograms(0, 0, rows);
		// Rows 0 and 4 of the full list become the two favourites.
		favourites.insertTv(rows.get(0));
		favourites.insertTv(rows.get(4));
		// Only type 4 is chosen, so of the two favourites only the second passes.
		favourites.applyCategoryFilter(new ArrayList<>(List.of(4)), 0);
		favourites.loadTvList(rows);
		assertEquals(List.of("World News (hidden)", "Sports Arena"), titles(rows));
		assertEquals("014/012345", types(true, favourites, 0));
		favourites.applyCategoryFilter(new ArrayList<>(), 0);
		favourites.loadTvList(rows);
		assertEquals(List.of("World News (hidden)", "Sports Arena (hidden)"), titles(rows));
		assertEquals("01/012345", types(true, favourites, 0));
	}

	@Test
	public void replaceCategoriesTakesTheNewListAndKeepsTheDeletedMarksOfTheOld() throws Exception {
		FavoritesDatabase favourites = new FavoritesDatabase(app);
		ArrayList<Category> now = new ArrayList<>(List.of(category(0, "All", 0), category(1, "Custom", 0),
				category(3, "News", 0), category(4, "Sports", 0)));
		// The old list: News matches a new entry on both name and type, type 4 matches on type
		// only, and All matches on name only, with type 9.
		ArrayList<Category> before = new ArrayList<>(List.of(category(3, "News", 1), category(4, "Old name", 1),
				category(9, "All", 1)));
		// A category flagged custom, as one read from the list file is; the stored table leaves it
		// out, as the all part "0134" shows.
		Category fromFile = category(6, "Kids", 0);
		fromFile.setCustom(true);
		now.add(fromFile);
		favourites.replaceCategories(now, before, 1);
		// News keeps its mark (same name and type); the others match on one only; Kids is the file's
		assertEquals("014/0134", types(true, favourites, 1));
		// Writing the mode 1 table left the mode 0 table untouched and empty, which reads as a
		// lone slash.
		assertEquals("/", types(true, favourites, 0));
	}

	@Test
	public void categoriesNamedInTheCustomListAreFoundOrAddedAndKeptAfterAReset() throws Exception {
		// Each line of the list file is Category|Title,address; no built-in channel has the Kids
		// category, so the app must add it.
		Files.writeString(new File(app.getFilesDir(), "tvlist.txt").toPath(), "News|Extra News,http://localhost:8642/live/extra.m3u8\n"
				+ "Kids|Cartoons,http://localhost:8642/live/cartoons.m3u8\nKids|Puppets,http://localhost:8642/live/puppets.m3u8\n");
		// The file is written before the activity is built so that it is read at start.
		MeleTVMainActivity activity = TestApp.start().get();
		assertEquals(List.of("World News", "City News", "Business Today", "Weather Now", "Extra News"), open(activity, "News"));
		assertEquals(List.of("Cartoons", "Puppets"), open(activity, "Kids"));

		// The clear-favourites menu item resets the stores, and Kids must survive the reset with
		// both of its rows.
		shadowOf(activity).clickMenuItem(R.id.menu_item_clearfavlist);
		TestApp.settle();
		assertEquals(List.of("Cartoons", "Puppets"), open(activity, "Kids"));
	}

	/** Picks the category in the grid the list title opens; its id must be its type, 6 for the new one. */
	private static List<String> open(MeleTVMainActivity activity, String name) {
		activity.findViewById(R.id.title).performClick();
		AdapterView<?> grid = activity.findViewById(R.id.gridView1);
		// Seven cells: the six built-in categories, with Kids added at the last position.
		assertEquals(7, grid.getCount());
		assertEquals("Kids", ((Category) grid.getItemAtPosition(6)).getName());
		assertEquals(6, grid.getItemIdAtPosition(6));
		// Every cell whose name matches is clicked, and the grid's own item id is passed as the
		// click id.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((Category) grid.getItemAtPosition(i)).getName().equals(name)) {
				grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
			}
		}
		// Settled before the adapter is read, so the list holds the rows of the picked category.
		TestApp.settle();
		ListAdapter rows = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		List<TvProgram> programs = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			programs.add((TvProgram) rows.getItem(i));
		}
		return titles(programs);
	}
}
