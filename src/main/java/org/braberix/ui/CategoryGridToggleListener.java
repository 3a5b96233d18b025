/*
 * Click listener that hands every press to the owning list fragment's toggleCategoryGrid, ignoring
 * which view was clicked; it keeps no state besides the fragment.
 */
package org.braberix.ui;

import android.view.View;

/**
 * 按钮点击监听器
 */
final class CategoryGridToggleListener implements View.OnClickListener {
	final MeleTVListFragment fragment;
	
	CategoryGridToggleListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final void onClick(View v) {
    	// Shows or hides the category grid on each press.
    	fragment.toggleCategoryGrid();
    }
}
