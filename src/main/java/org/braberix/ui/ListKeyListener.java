/*
 * Keeps the list panel visible while keys are in use: a key press cancels the pending hide, and a
 * release records the selected row, saves it and schedules the hide again.
 */
package org.braberix.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 处理页面的列表按键回调
 */
final class ListKeyListener implements View.OnKeyListener {
	final MeleTVListFragment fragment;
	
	ListKeyListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                this.fragment.cancelHide();
                // Returning false in every case lets the list still handle the key itself.
                return false;
            case KeyEvent.ACTION_UP:
                this.fragment.position = this.fragment.getSelectedItemPosition();
                this.fragment.saveCurrentPosition();
                this.fragment.scheduleHide();
                return false;
        }
        return false;
    }
}
