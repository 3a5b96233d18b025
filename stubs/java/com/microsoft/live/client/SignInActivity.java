package com.microsoft.live.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.braberix.ui.MeleTVMainActivity;

/**
 * Stand-in for the SkyDrive sign-in service. It signs nobody in: every sign-in and every load of
 * the remote list reports failure to the main activity, which then loads what it can.
 */
public class SignInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a();
		finish();
	}

	/**
	 * Loads the remote list. With no one signed in it fails; the result comes back on the main
	 * thread, as the service's answer would.
	 */
	public static void a() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MeleTVMainActivity.instance.notifySkyDriveResult(false);
			}
		});
	}
}
