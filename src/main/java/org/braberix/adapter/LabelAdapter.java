/*
 * Base of the fixed options grids: a subclass passes an array of string resource ids, and each
 * cell shows one resolved label at the shared text scale.
 */
package org.braberix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.ui.MeleTVMainActivity;

/**
 * An options grid of fixed labels, one cell each, in the order the grid's click handler acts on by
 * position.
 */
abstract class LabelAdapter extends BaseAdapter {

	private final Context context;
	private final int[] labels;

	LabelAdapter(Context context, int[] labels) {
		this.context = context;
		this.labels = labels;
	}

	@Override
	public final int getCount() {
		return this.labels.length;
	}

	@Override
	public final Object getItem(int position) {
		// Resolves the id to text here, while getView hands setText the id and lets the view
		// resolve it.
		return this.context.getString(this.labels[position]);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(this.context).inflate(R.layout.grid_item, parent, false);
		TextView text = (TextView) view.findViewById(R.id.textView1);
		text.setTextSize(20 * MeleTVMainActivity.textScale);
		// setText(int) treats the value as a resource id, so labels must hold ids, not numbers to
		// print.
		text.setText(this.labels[position]);
		return view;
	}
}
