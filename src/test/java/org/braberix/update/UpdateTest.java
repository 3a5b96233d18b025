/*
 * Drives the whole update flow through the running app, as a user would. Each test starts the app
 * with a server state and a network type, triggers the check or waits for the start-up one, and
 * then waits for the notice, dialog, preference or file that proves the outcome. The checks run on
 * real threads, so until() alternates short sleeps with TestApp.settle() to let them, and what
 * they post to the main looper, finish. Preferences written before start() shape the start-up
 * check, and calling start() again within a test models a later start that finds the same stored
 * preferences and files.
 */
package org.braberix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.braberix.R;
import org.braberix.TestApp;
import org.braberix.db.TvDatabase;
import org.braberix.ui.MeleTVMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import renratec.xiaolong.dedaima.wogaisi;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final int WIFI = ConnectivityManager.TYPE_WIFI;
	private MeleTVMainActivity activity;

	/**
	 * Taken from the application rather than the activity, so tests can write preferences before
	 * any activity exists; both reach the same default preferences file.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Lets the update threads and what they post run until done holds (at most 10 s). */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s. It returns quietly on timeout, and the
		// assertion after each call then reports the value actually reached.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			TestApp.settle();
		}
	}

	private void start(String state, int network) {
		// A repeated call starts a fresh activity over the same stored preferences and files,
		// which is how later checks and restarts are modelled.
		activity = TestApp.start(state, network).get();
		// wogaisi keeps the data folder of the app it first met (as DatabaseInstaller does); each test's app has its own
		ReflectionHelpers.setStaticField(wogaisi.class, "AppPath_prefix", activity.getApplicationInfo().dataDir + File.separator);
	}

	private void waitNotice(String text) throws InterruptedException {
		until(() -> TestApp.notice(activity).equals(text));
		assertEquals(text, TestApp.notice(activity));
	}

	/** The shown dialog once one with that message is up. */
	private static AlertDialog waitDialog(String message) throws InterruptedException {
		// Only the latest dialog is looked at, so an older dialog still open behind it never
		// satisfies the wait.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		return dialog;
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A click posts its work, so the looper is settled before the next step reads the outcome.
		TestApp.settle();
	}

	private void checkByMenu() {
		shadowOf(activity).clickMenuItem(R.id.menu_item_checkupdate);
	}

	private String dbVersion() {
		// A new TvDatabase each time, so the version is read from the file as it is now, after any
		// replacement.
		return new TvDatabase(activity).getVersion();
	}

	@Test
	public void manualCheckReportsNothingNewerNoServerAndAFailedDownload() throws Exception {
		start("current", WIFI);
		checkByMenu();
		waitNotice(activity.getString(R.string.NEEDNOT_UPDATE));
		TestApp.serve("nofile");
		// The server state changes between checks without restarting the app: "nofile" gives
		// DOWNLOAD_FAIL, and no server answer at all gives DOWNLOAD_UPDATEINFO_FAIL.
		checkByMenu();
		waitNotice(activity.getString(R.string.DOWNLOAD_FAIL));
		TestApp.serve(null);
		checkByMenu();
		waitNotice(activity.getString(R.string.DOWNLOAD_UPDATEINFO_FAIL));
	}

	@Test
	public void startUpCheckWaitsForContinueOnAMobileNetwork() throws Exception {
		start("newdb", ConnectivityManager.TYPE_MOBILE);
		AlertDialog prompt = waitDialog(activity.getString(R.string.USE_3G_CONFIRM_MSG));
		// The pause gives a check that ignored the prompt time to run; MYKEY, written when the
		// update information is parsed, must still be empty.
		Thread.sleep(300);
		TestApp.settle();
		assertEquals("no check before Continue", "", prefs().getString("MYKEY", ""));
		// Continue is the prompt's negative button.
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		waitNotice(activity.getString(R.string.DB_UPDATED));
		assertEquals("braberix", prefs().getString("MYKEY", ""));
	}

	@Test
	public void newerDatabaseFromTheDialogReplacesTheListsChannels() throws Exception {
		// With AUTOUPDATEDB off, a newer database is offered in a dialog; the last part of the
		// dont-ask test shows that with it on, the database downloads without one.
		prefs().edit().putBoolean("AUTOUPDATEDB", false).commit();
		start("newdb", WIFI);
		AlertDialog offer = waitDialog("Channel database 2: Evening News added");
		// The database stays at version 1 until the offer is accepted.
		assertEquals("1", dbVersion());
		press(offer, DialogInterface.BUTTON_POSITIVE);
		waitNotice(activity.getString(R.string.DB_UPDATED));
		assertEquals("2", dbVersion());
		assertTrue(TestApp.rows(activity).contains("Evening News"));
	}

	@Test
	public void newerAppIsHandedToThePackageInstaller() throws Exception {
		start("newapp", WIFI);
		// The positive button leads to a VIEW intent of the package-archive type, whose file must
		// hold exactly the bytes the server offered.
		press(waitDialog("Braberix TV 1.1"), DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/update/newapp/longlisy.apk")),
				Files.readAllBytes(Path.of(install.getData().getPath())));
	}

	@Test
	public void newerNativeLibraryIsDownloadedAndMarkedForTheNextStart() throws Exception {
		start("newlib", WIFI);
		// The quit prompt marks the end of the library download; the flag and the file in the
		// files folder are what this test's name says the next start is to find.
		waitDialog(activity.getString(R.string.QUIT_CONFIRM_MSG2));
		assertTrue(prefs().getBoolean("NEEDUPDATEPARSER", false));
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/update/newlib/libgpoint.so")),
				Files.readAllBytes(new File(activity.getFilesDir(), "libgpoint.so").toPath()));
	}

	@Test
	public void dontAskAgainIsKeptAndLaterChecksRunInItsModes() throws Exception {
		prefs().edit().putBoolean("AUTOUPDATEDB", false).commit();
		start("newdb", WIFI);
		// Declining the offer stores DONTASKUPDATE, and the later starts in this test show the
		// modes that follow from it.
		press(waitDialog("Channel database 2: Evening News added"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("DONTASKUPDATE", false));

		// mode 4: the update information alone
		prefs().edit().remove("MYKEY").commit();
		// MYKEY was removed so that its return marks the end of the check; the extra pause then
		// shows that no dialog followed and that the database stayed at 1.
		start("newdb", WIFI);
		until(() -> prefs().contains("MYKEY"));
		Thread.sleep(300);
		TestApp.settle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("1", dbVersion());

		// mode 3: the database (downloaded in the background) and the library
		prefs().edit().putBoolean("AUTOUPDATEDB", true).commit();
		// Only AUTOUPDATEDB changed, yet the database now downloads without a dialog and
		// DB_UPDATED appears.
		start("newdb", WIFI);
		waitNotice(activity.getString(R.string.DB_UPDATED));
		assertEquals("2", dbVersion());
	}

	@Test
	public void updatedDatabaseOutlivesARestartWithTheSameBundledVersion() throws Exception {
		start("newdb", WIFI);
		waitNotice(activity.getString(R.string.DB_UPDATED));
		// The second start serves "current" and bundles the same database version, so the
		// downloaded version 2 and its Evening News channel must survive it.
		start("current", WIFI);
		assertEquals("2", dbVersion());
		assertTrue(TestApp.rows(activity).contains("Evening News"));
	}
}
