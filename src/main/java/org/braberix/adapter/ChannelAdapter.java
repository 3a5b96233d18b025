/*
 * Binds one channel name's sources, a list of TvProgram, into grid_item cells. The fragment
 * supplies source names by channel id, so the adapter calls it on every bind of a non-custom
 * entry.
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
import org.braberix.ui.MeleTVListFragment;
import org.braberix.ui.MeleTVMainActivity;

/**
 * The source grid: the sources of one channel name, in the order of the given list. Each cell
 * shows its number and the source's name, the custom list's name for a custom entry.
 */
public final class ChannelAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<TvProgram> programs;
	private final MeleTVListFragment fragment;

	public ChannelAdapter(Context context, ArrayList<TvProgram> programs, MeleTVListFragment fragment) {
		this.context = context;
		this.programs = programs;
		this.fragment = fragment;
	}

	/**
	 * Typed form of getItem for click handlers; an out-of-range position throws as ArrayList.get
	 * does.
	 */
	public final TvProgram getProgram(int position) {
		return this.programs.get(position);
	}

	@Override
	public final int getCount() {
		return this.programs.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.programs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they shift when the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(this.context).inflate(R.layout.grid_item, parent, false);
		TvProgram program = this.programs.get(position);
		// Kind 1 never reaches the fragment, so its channel id need not name any source.
		String name = program.getKind() == 1 ? this.context.getString(R.string.SELFDEFINE)
				: this.fragment.getSourceName(program.getChannelId());
		TextView text = (TextView) view.findViewById(R.id.textView1);
		text.setTextSize(20 * MeleTVMainActivity.textScale);
		// Numbering starts at 1: position 2 whose source is named X reads "3 X".
		text.setText((position + 1) + " " + name);
		return view;
	}
}
