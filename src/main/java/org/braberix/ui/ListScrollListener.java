/*
 * Scroll callbacks for a list of the fragment; neither callback changes the fragment, the list or
 * any other state.
 */
package org.braberix.ui;

import android.widget.AbsListView;

/**
 * 列表滚动监听器
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
	final MeleTVListFragment fragment;
	
	ListScrollListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onScroll(AbsListView view, int firstVisible, int visibleItemCount, int totalItemCount) {
        // No operation
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_IDLE is the only scroll state given a case; touch scrolling and flinging
        // match nothing.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                int mFirstVisibleItem = view.getFirstVisiblePosition();
                break;
        }
    }
}
