/*
 * Starts MeleTVMainActivity after boot completes, but only when the AUTOLOAD preference is set; it
 * is false by default.
 */
package org.braberix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager .getDefaultSharedPreferences(context);
        boolean bootEnabled = prefs.getBoolean("AUTOLOAD", false);

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && bootEnabled) {
            Intent mainIntent = new Intent(context, MeleTVMainActivity.class);
            // The receiver's context is not an activity, so starting one from it needs the
            // new-task flag.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }
}
