package org.braberix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.model.TvProgram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MeleTVMainActivityTest {

	@Test
	public void startShowsTheFirstCategorysChannelsFromTheBundledDatabase() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MeleTVMainActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(MeleTVMainActivity.class, launch).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		// the first category (type 0, all channels) with the bundled database's twelve channels in order
		assertEquals("All", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListAdapter rows = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		assertEquals(12, rows.getCount());
		assertEquals("World News", ((TvProgram) rows.getItem(0)).getTitle());
		assertEquals("Documentary", ((TvProgram) rows.getItem(11)).getTitle());
	}
}
