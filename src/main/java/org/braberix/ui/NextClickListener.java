package org.braberix.ui;

import android.view.View;

/**
 * 下一个项目选择监听器。
 */
final class NextClickListener implements View.OnClickListener {
    final MeleTVListFragment fragment;
    
    NextClickListener(MeleTVListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Passes 1. PrevClickListener passes 0 for the other direction.
        fragment.navigate(1);
    }
}
