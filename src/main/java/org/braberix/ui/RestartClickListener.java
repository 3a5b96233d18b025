/*
 * Button handler that passes its owning AlertDialogFragment to restartApp; the dialog and the
 * button index go unused.
 */
package org.braberix.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮点击监听器
 */
final class RestartClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment owner;

    RestartClickListener(AlertDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialogFragment.restartApp(owner);
    }
}
