/*
 * Handles the category chooser's OK button: it sets the dialog's showing flag back on by
 * reflection, then starts a CategoryFilterTask with the chosen names when any were picked.
 */
package org.braberix.ui;

import android.content.DialogInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 刷新频道列表显示对话框点击监听器
 */
final class CategoryChooserOkListener implements DialogInterface.OnClickListener {
	final MeleTVListFragment fragment;
	/**
	 * Held by reference, so it holds the choices made up to the moment OK is pressed.
	 */
	private final ArrayList selectedItems;
	
	CategoryChooserOkListener(MeleTVListFragment fragment, ArrayList selectedItems) {
		this.fragment = fragment;
		this.selectedItems = selectedItems;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Restores the showing flag the other buttons cleared, so this press closes the dialog
            // normally.
            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // With nothing selected the dialog just closes and no load task starts.
        if (selectedItems.size() != 0) {
            new CategoryFilterTask(fragment).execute(selectedItems);
        }
    }
}
