/*
 * Checks the update rules one step at a time, without the whole update flow. It covers how
 * UpdateChecker.parseUpdateInfo maps each XML tag and which single message code UpdateChecker.run
 * sends for a server state and mode. It also covers how wogaisi.unzip treats a wrong key or a
 * broken archive, and when DatabaseInstaller.installDatabases replaces the installed channel
 * database. Every test starts the app first, since the checker, the preferences and the database
 * paths all come from its activity. Each run picks its server state with TestApp.serve, and
 * private members are reached through ReflectionHelpers.
 */
package org.braberix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.braberix.TestApp;
import org.braberix.model.UpdateInfo;
import org.braberix.ui.MeleTVMainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import renratec.xiaolong.dedaima.wogaisi;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
	/**
	 * Relative to the working directory; the archive holds a TVInfo.db whose version reads "2", as
	 * the last check of the unzip test shows.
	 */
	private static final String ARCHIVE = "stubs/server/update/newdb/TVInfo2.zip";
	private MeleTVMainActivity activity;

	@Before
	public void startApp() {
		activity = TestApp.start().get();
	}

	/** The messages run() sends, with the server in a state (null: none). */
	private List<Integer> run(String state, int mode) {
		TestApp.serve(state);
		UpdateChecker checker = new UpdateChecker(activity, mode);
		List<Integer> sent = new ArrayList<>();
		// Replacing the handler after construction routes every message run() sends into the list
		// instead of the handler the checker was built with; only m.what is kept.
		checker.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				sent.add(m.what);
			}
		};
		// run() is called on the test thread, so the check is done when it returns; idle() then
		// delivers the messages it posted to the main looper before the list is read.
		checker.run();
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	private static String version(File db) {
		// Reads the first row of the version table; the cursor closes through try-with-resources
		// before the finally block closes the database.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try (Cursor c = d.rawQuery("SELECT version FROM version", null)) {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			d.close();
		}
	}

	private static void setVersion(File db, String version) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Sets every row of the version table, so a later replacement of the file shows as the
		// version changing.
		d.execSQL("UPDATE version SET version = ?", new Object[] {version});
		d.close();
	}

	@Test
	public void parseUpdateInfoReadsEveryTag() throws Exception {
		String xml = "<update><version>2.5</version><url>http://h/a.apk</url><description>d</description>"
				+ "<dbversion>7</dbversion><dburl2>http://h/db.zip</dburl2><dbdescription>dd</dbdescription>"
				+ "<notice>n</notice><forceupdate>1</forceupdate><showad>x</showad><crackme>k3y</crackme>"
				+ "<paserversion>4</paserversion><paserurl>http://h/lib.so</paserurl></update>";
		// The private static parser is fed the XML as UTF-8 bytes; notice, forceUpdate and key are
		// read straight from their fields.
		UpdateInfo info = ReflectionHelpers.callStaticMethod(UpdateChecker.class, "parseUpdateInfo",
				ClassParameter.from(InputStream.class, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		// Every tag keeps its text as a string, so forceupdate stays "1" and the versions stay "7"
		// and "4", except showad, which becomes a boolean: "x" gives true here and an empty tag
		// gives false below.
		assertArrayEquals(new Object[] {"2.5", "http://h/a.apk", "d", "7", "http://h/db.zip", "dd", "n", "1", true, "k3y", "4",
				"http://h/lib.so"},
				new Object[] {info.getAppVersion(), info.getApkUrl(), info.getDescription(), info.getDbVersion(), info.getDbUrl(),
						info.getDbDescription(), ReflectionHelpers.getField(info, "notice"), ReflectionHelpers.getField(info, "forceUpdate"),
						info.isShowAd(), ReflectionHelpers.getField(info, "key"), info.getParserVersion(), info.getParserUrl()});
		// Parsing also stores the crackme text in the default preferences under MYKEY.
		assertEquals("k3y", PreferenceManager.getDefaultSharedPreferences(activity).getString("MYKEY", ""));
		info = ReflectionHelpers.callStaticMethod(UpdateChecker.class, "parseUpdateInfo",
				ClassParameter.from(InputStream.class, new ByteArrayInputStream("<update><showad></showad></update>".getBytes())));
		assertFalse(info.isShowAd());
	}

	@Test
	public void runComparesTheVersionsItsModeChecks() {
		// 0 (start-up) and 1 (manual): app, else database, else library, else nothing newer (5)
		assertEquals(List.of(5), run("current", 0));
		// The codes: 5 nothing newer, 1 a newer app, 2 a newer database, 9 a newer library, 3 no
		// update information; in modes 0 and 1 each run sends exactly one.
		assertEquals(List.of(5), run("current", 1));
		assertEquals(List.of(1), run("newapp", 0));
		assertEquals(List.of(2), run("newdb", 1));
		assertEquals(List.of(9), run("newlib", 0));
		// 3: database and library alone
		assertEquals(List.of(), run("current", 3));
		assertEquals(List.of(2), run("newdb", 3));
		assertEquals(List.of(9), run("newlib", 3));
		// A newer app sends nothing in mode 3, because that mode does not compare the app version.
		assertEquals(List.of(), run("newapp", 3));
		// 4: the update information alone
		assertEquals(List.of(), run("newdb", 4));
		// no update information
		assertEquals(List.of(3), run(null, 1));
		// the showad flag is taken and kept
		MeleTVMainActivity.showAd = true;
		// showAd is set to true just before this run, so its turning false shows that run() took
		// the "current" state's showad value and stored it as SHOWAD.
		run("current", 0);
		assertFalse(MeleTVMainActivity.showAd);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("SHOWAD", true));
	}

	@Test
	public void unzipTakesTheRightKeyAndLeavesTheFolderAsItWasOtherwise() throws Exception {
		// The folder is seeded with a file of known bytes, so any write by a failed extraction
		// would show as changed bytes.
		File dir = new File(activity.getCacheDir(), "databases");
		dir.mkdirs();
		File db = new File(dir, "TVInfo.db");
		byte[] old = "old database".getBytes();
		Files.write(db.toPath(), old);
		File broken = new File(activity.getCacheDir(), "broken.zip");
		Files.write(broken.toPath(), "not a zip".getBytes());

		// A wrong key and a file that is not a zip each throw a RuntimeException; the next two
		// checks show that neither attempt changed the old file or left an extra one in the
		// folder.
		assertThrows(RuntimeException.class, () -> wogaisi.unzip(ARCHIVE, dir.getPath(), "wrong"));
		assertThrows(RuntimeException.class, () -> wogaisi.unzip(broken.getPath(), dir.getPath(), "braberix"));
		assertArrayEquals(old, Files.readAllBytes(db.toPath()));
		assertEquals(List.of("TVInfo.db"), List.of(dir.list()));

		// With the right key, the archive's TVInfo.db replaces the old file and reads as version
		// 2.
		wogaisi.unzip(ARCHIVE, dir.getPath(), "braberix");
		assertEquals("2", version(db));
	}

	@Test
	public void copyAssetsReplacesTheDatabaseOnceForANewerBundledVersion() throws Exception {
		File db = activity.getDatabasePath("TVInfo.db");
		File favourites = activity.getDatabasePath("MyTVInfo.db");
		byte[] kept = Files.readAllBytes(favourites.toPath());
		// Set to 9 so that a copy of the bundled database shows as the version dropping to 1.
		setVersion(db, "9");

		// With dbVersion at "0", the first call copies the bundled database, version 1, over the
		// installed one and records "1" under DBVERSION.
		MeleTVMainActivity.dbVersion = "0";
		DatabaseInstaller.getInstance().installDatabases();
		assertEquals("1", version(db));
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("DBVERSION", ""));

		// The installed file is put back to 9; after DBVERSION has been recorded, the second call
		// leaves it, and MyTVInfo.db keeps its bytes through both calls.
		setVersion(db, "9");
		DatabaseInstaller.getInstance().installDatabases();
		assertEquals("9", version(db));
		assertArrayEquals(kept, Files.readAllBytes(favourites.toPath()));
	}
}
