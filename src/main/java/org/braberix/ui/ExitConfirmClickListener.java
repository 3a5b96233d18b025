package org.braberix.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮点击监听器。
 */
final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment owner;

    ExitConfirmClickListener(AlertDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * Any button quits through the static main activity instance. The owner is never read.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MeleTVMainActivity.instance.loadDatabase();
    }
}
