/*
 * Dialog button listener whose click goes through the static MeleTVMainActivity.instance, so that
 * field must be set before any button is pressed.
 */
package org.braberix.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮点击监听器。
 */
final class Use3gContinueListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment owner;

    Use3gContinueListener(AlertDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * Any button goes on over the mobile network: the static main activity instance starts the
     * update check (checkForUpdates). The owner is never read.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MeleTVMainActivity.instance.checkForUpdates();
    }
}
