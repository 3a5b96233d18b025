/*
 * Long-pressing a row opens the fragment's item menu for that position, as menu 102 while
 * currentIndex is 2 and as 101 otherwise; returning true consumes the press, so no click follows.
 */
package org.braberix.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 项目长按监听器
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MeleTVListFragment fragment;
	
	ItemLongClickListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (MeleTVListFragment.currentIndex == 2) {
            MeleTVListFragment.showItemMenu(fragment, 102, position);
        } else {
            MeleTVListFragment.showItemMenu(fragment, 101, position);
        }
        
        return true;
    }
}
