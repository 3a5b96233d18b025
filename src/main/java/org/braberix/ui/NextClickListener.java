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
        // navigate(0) steps forward; PrevClickListener passes 1 for the other direction.
        fragment.navigate(0);
    }
}
