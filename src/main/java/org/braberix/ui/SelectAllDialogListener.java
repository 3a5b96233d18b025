/*
 * Dialog button handler that ticks every row of the dialog's list, rebuilds the shared selection
 * list with the matching category names, and keeps the dialog open.
 */
package org.braberix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 全选对话框点击监听器。
 */
final class SelectAllDialogListener implements DialogInterface.OnClickListener {
	final MeleTVListFragment fragment;
	private final ArrayList selectedItems;
	
	SelectAllDialogListener(MeleTVListFragment fragment, ArrayList selectedItems) {
		this.fragment = fragment;
		this.selectedItems = selectedItems;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ListView list = ((AlertDialog)dialog).getListView();
        
        // Clearing first keeps names from appearing twice when some rows were already ticked.
        selectedItems.clear();

        for (int i = 0, count = list.getCount(); i < count; i++) {
            list.setItemChecked(i, true);
            // Row i is paired with cataNames[i], so cataNames needs at least as many entries as
            // the list has rows.
            selectedItems.add((String)fragment.cataNames[i]);
        }

        // As in ClearSelectionDialogListener, clearing mShowing keeps the dismissal that follows
        // from closing the dialog.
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
