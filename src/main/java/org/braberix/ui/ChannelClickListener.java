/*
 * Handles a tap on a program grid cell: the program at that position is checked against the
 * collection, becomes the fragment's current item and is played by position, and then the grid is
 * hidden.
 */
package org.braberix.ui;

import android.view.View;
import android.widget.AdapterView;

import org.braberix.model.TvProgram;

/**
 * 节目单点击监听器
 */
final class ChannelClickListener implements AdapterView.OnItemClickListener {
	final MeleTVListFragment fragment;
	
	ChannelClickListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TvProgram vo = this.fragment.programAdapter.getProgram(position);
        this.fragment.verifyCollected(vo);
        this.fragment.currentItem = vo;
        this.fragment.playback.playItem(vo, position);
        this.fragment.programGrid.setVisibility(View.GONE);
    }
}
