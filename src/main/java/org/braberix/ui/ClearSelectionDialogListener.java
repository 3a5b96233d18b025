/*
 * Dialog button handler that unticks every row of the dialog's list, empties the shared selection
 * list (the same list MultiChoiceListener edits), and keeps the dialog on screen.
 */
package org.braberix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 清除选择对话框的监听器
 */
final class ClearSelectionDialogListener implements DialogInterface.OnClickListener {
	final MeleTVListFragment fragment;
	private final ArrayList selectedItems;
	
	ClearSelectionDialogListener(MeleTVListFragment fragment, ArrayList selectedItems) {
		this.fragment = fragment;
		this.selectedItems = selectedItems;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ListView list = ((AlertDialog)dialog).getListView();
        
        for (int i = 0, count = list.getCount(); i < count; i++) {
            list.setItemChecked(i, false);
        }

        selectedItems.clear();
        
        // Setting the private mShowing flag, declared on the superclass of the dialog's class, to
        // false makes the dismissal that follows the button click pass this dialog by; any
        // reflection failure is only printed.
        try {
            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
