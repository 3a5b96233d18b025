package org.braberix.ui;

import android.view.View;

/**
 * 按钮点击监听器
 */
final class RefreshClickListener implements View.OnClickListener {
	final MeleTVListFragment fragment;
	
	RefreshClickListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final void onClick(View v) {
    	// Shows or hides the channel grid on each press.
    	fragment.toggleChannelGrid();
    }
}
