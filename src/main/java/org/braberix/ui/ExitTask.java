/*
 * Shuts the app down in two steps: ForceTV.b() runs on a background thread, then, back on the main
 * thread, a KillProcessRunnable is posted to run half a second later.
 */
package org.braberix.ui;

import android.os.AsyncTask;
import android.os.Handler;

import com.forcetech.android.ForceTV;

/**
 * 异步退出任务
 */
final class ExitTask extends AsyncTask<Object, Object, Void> {
    final AlertDialogFragment owner;

    ExitTask(AlertDialogFragment owner) {
        this.owner = owner;
    }

    protected final Void doInBackground(Object[] params) {
        ForceTV.b();
        return null;
    }

    protected final void onPostExecute(Void result) {
        final KillProcessRunnable killProcessRunnable = new KillProcessRunnable(this);
        // Handler() binds to the main looper here because onPostExecute runs on the main thread.
        new Handler().postDelayed(killProcessRunnable, 500L);
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
