/*
 * Backs the channel list and edits its rows in place: setItems installs a new list, swap copies
 * one program's source fields into the matching row, and removeItem drops a row, each followed by
 * notifyDataSetChanged so the view redraws.
 */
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
public final class ChannelListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty rather than null, so the list can query the adapter before setItems runs.
	 */
	private ArrayList<TvProgram> items = new ArrayList<TvProgram>();

	public ChannelListAdapter(Context context) {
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
			// Matches by identity first, else by equal id, type and title, so an equal copy of the
			// program also finds its row.
			if (item == program1 || (item.getId() == program1.getId() && item.getType() == program1.getType()
					&& item.getTitle().equals(program1.getTitle()))) {
				item.setUrl(program2.getUrl());
				item.setChannelId(program2.getChannelId());
				item.setMode(program2.getMode());
				notifyDataSetChanged();
				// Only the first matching row changes; with no match nothing changes and no redraw
				// is requested.
				return;
			}
		}
	}

	/**
	 * Takes the program's row out of the list: it was hidden, or taken out of the favourites,
	 * through the channel menu. The list is the fragment's own, so its positions stay in step.
	 */
	public final void removeItem(TvProgram program) {
		// ArrayList.remove uses equals and drops only the first equal element; an absent program
		// leaves the list as it was.
		this.items.remove(program);
		notifyDataSetChanged();
	}

	/**
	 * A row click leaves nothing here to clear: removeItem takes a row out at once.
	 */
	public static void resetState() {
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
		// The cast needs channel_item's root view to be a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(this.context).inflate(R.layout.channel_item, parent, false));
		TvProgram program = this.items.get(position);
		row.setTextSize(25 * MeleTVMainActivity.textScale);
		// Two spaces separate number and title: position 4 titled News reads "5  News".
		row.setText((position + 1) + "  " + program.getTitle());
		return row;
	}
}
