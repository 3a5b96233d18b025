/*
 * Boots the app under Robolectric against a local stub server and holds its background work until
 * a test settles it. start points HTTP at the server through proxy properties and sends AsyncTasks
 * to a paused executor. It records each address given to a media player, sets the network, resets
 * static app state and builds the launcher activity. Tests then drive the app with key and read it
 * with notice and rows, calling settle after anything that queues work.
 */
package org.braberix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.braberix.model.TvProgram;
import org.braberix.ui.MeleTVMainActivity;
import org.braberix.update.DatabaseInstaller;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import device.LocalServer;

/**
 * The tests' host, as stubs/start.sh is the user's: the local server in a given state (the guide
 * site reached through the proxy settings), a network, media info for every address a player is
 * handed, and the app booted from its launcher intent.
 */
public final class TestApp {
	/** AsyncTasks wait here until settle() runs them. */
	public static final PausedExecutorService background = new PausedExecutorService();
	/** The address a player was last handed. */
	public static volatile String played;
	/**
	 * The running stub server; serve stops it before starting another, so only one holds the port.
	 */
	private static LocalServer server;

	private TestApp() {
	}

	/** Boots the launcher activity with the server in state "current" and Wi-Fi. */
	public static ActivityController<MeleTVMainActivity> start() {
		return start("current", ConnectivityManager.TYPE_WIFI);
	}

	/** A network type of -1 means no network. */
	public static ActivityController<MeleTVMainActivity> start(String state, int network) {
		serve(state);
		System.setProperty("http.proxyHost", "localhost");
		// With the proxy set, HTTP requests for any host are sent to the local server, which
		// answers for the guide site.
		System.setProperty("http.proxyPort", String.valueOf(LocalServer.PORT));
		// Set before the activity is built, so tasks started during setup also wait for settle.
		ShadowPausedAsyncTask.overrideExecutor(background);
		played = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played = ReflectionHelpers.getField(source, "dataSource");
			// A day-long duration (24 * 3600 * 1000 = 86,400,000 ms) and no preparation delay, so
			// a stream neither ends during a test nor waits to prepare.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0);
			// once it plays, a stream tells its picture size, as a real one does
			info.scheduleEventAtOffset(1, (player, shadow) -> {
				// The listener is read by reflection; a player without one gets no size event.
				MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player,
						"mOnVideoSizeChangedListener");
				if (size != null) {
					size.onVideoSizeChanged(player, 1280, 720);
				}
			});
			return info;
		});
		network(network);
		Context app = RuntimeEnvironment.getApplication();
		// a new process: the panel's flag starts unset (a touch test leaves it set)
		ReflectionHelpers.setStaticField(MeleTVMainActivity.class, "panelShown", false);
		if (MeleTVMainActivity.instance != null) {
			// DatabaseInstaller keeps the data folder of the app it first met; each test's app has its own
			ReflectionHelpers.setStaticField(DatabaseInstaller.class, "dataDir", app.getApplicationInfo().dataDir + File.separator);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MeleTVMainActivity> controller = Robolectric.buildActivity(MeleTVMainActivity.class, launch)
				.setup();
		// Work queued during setup has run before the test sees the activity.
		settle();
		return controller;
	}

	/**
	 * Puts the local clock at 12:30 through the default time zone, whatever the hour: the guide
	 * pages' rows are two hours apart, so 12:00 is on and 14:00 next for an hour and a half.
	 */
	public static void halfPastTwelve() {
		// Minutes to shift from UTC: at 10:00 UTC (600) the offset is 750 - 600 = 150, giving
		// GMT+02:30. At 20:00 UTC (1200) it is -450, giving GMT-07:30.
		int offset = 12 * 60 + 30 - (int) (System.currentTimeMillis() / 60000 % (24 * 60));
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** (Re)starts the local server on a state folder under stubs/server/update; null stops it. */
	public static void serve(String state) {
		if (server != null) {
			server.stop();
			server = null;
		}
		if (state != null) {
			try {
				// A failure to start is rethrown unchecked so callers need no throws clause.
				server = new LocalServer(Path.of("stubs/server"), state).start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		// A negative type leaves no active network; otherwise a connected network of that type is
		// reported.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** Runs what is due: main-looper tasks and queued AsyncTasks, until neither has more. */
	public static void settle() {
		// Capped at 100 rounds so work that keeps queueing more cannot hang a test. Each round
		// idles the main looper, whose callbacks may queue AsyncTasks, and then runs them.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// runAll returns how many tasks ran; a round that ran none means all is quiet.
			if (background.runAll() == 0) {
				return;
			}
		}
	}

	/** A key pressed and released on the activity, then what it set going. */
	public static void key(MeleTVMainActivity activity, int code) {
		// Both halves are sent, so handlers acting on either down or up see the press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	public static String notice(MeleTVMainActivity activity) {
		return ((TextView) activity.findViewById(org.braberix.R.id.notice)).getText().toString();
	}

	/** The titles of the channel list's rows. */
	public static List<String> rows(MeleTVMainActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		List<String> titles = new ArrayList<>();
		// When the list has no adapter yet, the result is an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Items must be TvProgram, or the cast fails.
			titles.add(((TvProgram) adapter.getItem(i)).getTitle());
		}
		return titles;
	}
}
