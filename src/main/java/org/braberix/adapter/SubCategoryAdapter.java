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
 * The player options grid. The order is the one MenuItemClickListener acts on by position.
 */
public final class SubCategoryAdapter extends BaseAdapter {

	private static final int[] LABELS = { R.string.PREV_SOURCE, R.string.NEXT_SOURCE, R.string.COLLECT_TV_SET,
			R.string.EPGINFO, R.string.SOFT_DECODER, R.string.HARD_DECODER, R.string.VOLUME_UP,
			R.string.VOLUME_DOWN, R.string.TEXT_LARGER, R.string.TEXT_SMALLER, R.string.MENU };

	private final Context context;

	public SubCategoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getCount() {
		return LABELS.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.context.getString(LABELS[position]);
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
		text.setText(LABELS[position]);
		return view;
	}
}
