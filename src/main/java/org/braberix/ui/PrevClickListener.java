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
        // Any value but 0 steps back; NextClickListener passes 0 for the other direction.
        fragment.navigate(1);
    }
}
