/*
 * Boots the main activity against the bundled database and checks the first screen: the "All"
 * category title and its twelve channels in database order, from World News first to Documentary
 * last.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.model.TvProgram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeleTVMainActivityTest {

	@Test
	public void startShowsTheFirstCategorysChannelsFromTheBundledDatabase() {
		MeleTVMainActivity activity = TestApp.start().get();

		// the first category (type 0, all channels) with the bundled database's twelve channels in order
		assertEquals("All", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// Rows are read through the adapter rather than through child views, so all twelve count
		// even if fewer are laid out.
		ListAdapter rows = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		assertEquals(12, rows.getCount());
		assertEquals("World News", ((TvProgram) rows.getItem(0)).getTitle());
		assertEquals("Documentary", ((TvProgram) rows.getItem(11)).getTitle());
	}
}
