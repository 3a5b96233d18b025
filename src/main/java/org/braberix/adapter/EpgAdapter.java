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
 * The guide options grid beside the channel list. The order is the one ItemClickHandler acts on
 * by position.
 */
public final class EpgAdapter extends BaseAdapter {

	private static final int[] LABELS = { R.string.CHANNEL_INFO, R.string.PICTURE_SIZE, R.string.CATEGORIES,
			R.string.EPGINFO, R.string.COLLECT_TV_SET, R.string.MORE };

	private final Context context;

	public EpgAdapter(Context context) {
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
