package org.braberix.ui;

import android.view.View;

/**
 * 上一个项目选择监听器。
 */
final class PrevClickListener implements View.OnClickListener {
    final MeleTVListFragment fragment;
    
    PrevClickListener(MeleTVListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Passes 0. NextClickListener passes 1 for the other direction.
        fragment.navigate(0);
    }
}
