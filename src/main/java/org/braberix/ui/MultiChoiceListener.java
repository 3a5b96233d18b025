package org.braberix.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * 多选监听器
 */
final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final MeleTVListFragment fragment;
	private final ArrayList selectedItems;
	
	MultiChoiceListener(MeleTVListFragment fragment, ArrayList selectedItems) {
		this.fragment = fragment;
		this.selectedItems = selectedItems;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which indexes cataNames. Checking adds the name with no duplicate check, and unchecking
        // removes one matching entry.
        if (isChecked) {
            // If the user checked the item, add it to the selected items
            this.selectedItems.add((String)fragment.cataNames[which]);
        } else if (this.selectedItems.contains((String)fragment.cataNames[which])) {
            // Else, if the item is already in the array, remove it
            this.selectedItems.remove((String)fragment.cataNames[which]);
        }
    }
}
