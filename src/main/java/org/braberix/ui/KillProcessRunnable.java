/*
 * Final exit step: if the main activity still exists, its volume is restored and it is finished,
 * and then the app's own process is killed.
 */
package org.braberix.ui;

import android.os.Process;

/**
 * 延迟终止当前进程的Runnable
 */
final class KillProcessRunnable implements Runnable {
    final ExitTask task;
    
    KillProcessRunnable(ExitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (MeleTVMainActivity.instance != null) {
            MeleTVMainActivity.instance.restoreVolume();
            MeleTVMainActivity.instance.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
