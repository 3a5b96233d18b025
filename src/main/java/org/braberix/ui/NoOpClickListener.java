/*
 * Button handler with an empty body, for dialog buttons that need no action of their own.
 */
package org.braberix.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮点击监听器。不执行任何操作。
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment owner;

    NoOpClickListener(AlertDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
