/*
 * Handles a pick in the category grid: a category other than the current one is opened, then the
 * channel list regains focus, jumps and scrolls to the position saved for the current index, and
 * the grid hides.
 */
package org.braberix.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项目点击监听器。
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final MeleTVListFragment fragment;
    
    ListItemClickListener(MeleTVListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int newIndex = (int)fragment.categoryAdapter.getItemId(position);
        
        if (MeleTVListFragment.currentIndex != newIndex) {
            // setCurrentIndex receives newIndex plus one, while the comparison above and
            // openCategory use newIndex itself.
            MeleTVListFragment.setCurrentIndex(newIndex + 1);
            MeleTVListFragment.openCategory(fragment, newIndex, true);
        } 
        
        fragment.getListView().requestFocus();
        int startPosition = MeleTVListFragment.savedPositions.get(MeleTVListFragment.currentIndex);
        fragment.getListView().setSelection(startPosition);
        fragment.getListView().smoothScrollToPosition(startPosition);
        fragment.categoryGrid.setVisibility(View.GONE);
    }
}
