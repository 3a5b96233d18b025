package org.braberix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.braberix.R;
import org.braberix.model.TvProgram;
import org.braberix.ui.MeleTVMainActivity;

/**
 * The channel list of the current category. Each row shows the channel number, its position plus
 * one, and the title.
 */
public final class ChannelAdapter2 extends BaseAdapter {

	/**
	 * Programs changed through the channel menu (hidden, or taken out of the favourites) since the
	 * last click on a row; their rows are dimmed. Static, so the marks outlast the adapter that each
	 * category switch replaces.
	 */
	private static final ArrayList<TvProgram> changed = new ArrayList<TvProgram>();

	private final Context context;
	private ArrayList<TvProgram> items = new ArrayList<TvProgram>();

	public ChannelAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the list itself, not a copy, so the fragment's positions and the rows stay the same.
	 */
	public final void setItems(ArrayList<TvProgram> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * The row of program1 takes the source of program2 (address, source id and mode), as
	 * TvDatabase.swapSources does for the stored row.
	 */
	public final void swap(TvProgram program1, TvProgram program2) {
		for (TvProgram item : this.items) {
			if (item == program1 || (item.getId() == program1.getId() && item.getType() == program1.getType()
					&& item.getTitle().equals(program1.getTitle()))) {
				item.setUrl(program2.getUrl());
				item.setChannelId(program2.getChannelId());
				item.setMode(program2.getMode());
				notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Redraws the program's row, dimmed as changed.
	 */
	public final void updateItem(TvProgram program) {
		if (!changed.contains(program)) {
			changed.add(program);
		}
		notifyDataSetChanged();
	}

	/**
	 * Forgets the changed rows; they are drawn plain again when next drawn.
	 */
	public static void resetState() {
		changed.clear();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(this.context).inflate(R.layout.channel_item, parent, false));
		TvProgram program = this.items.get(position);
		row.setTextSize(25 * MeleTVMainActivity.textScale);
		row.setTextColor(changed.contains(program) ? 0xFF808080 : 0xFFFFFFFF);
		row.setText((position + 1) + "  " + program.getTitle());
		return row;
	}
}
