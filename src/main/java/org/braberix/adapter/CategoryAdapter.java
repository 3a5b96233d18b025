/*
 * Fills the category grid from a caller-owned list: count and items come straight from it, getView
 * binds each name into a recycled or new grid_item cell, and getItemId reports the category's type
 * rather than its position.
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
import org.braberix.model.Category;
import org.braberix.ui.MeleTVMainActivity;

/**
 * The category grid. It shows the given list itself, so a change to it shows after
 * notifyDataSetChanged.
 */
public final class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Category> categories;

	public CategoryAdapter(Context context, ArrayList<Category> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public final int getCount() {
		return this.categories.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.categories.get(position);
	}

	/**
	 * The category's type, which is its index among all categories; with hidden categories it
	 * differs from the grid position.
	 */
	@Override
	public final long getItemId(int position) {
		return this.categories.get(position).getType();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView inflates grid_item against parent for its layout params without
		// attaching it; otherwise the recycled cell is rebound.
		View view = convertView != null ? convertView
				: LayoutInflater.from(this.context).inflate(R.layout.grid_item, parent, false);
		TextView text = (TextView) view.findViewById(R.id.textView1);
		// Applied on every bind because textScale is shared and may change; with textScale 1.5 the
		// text is 30 sp.
		text.setTextSize(20 * MeleTVMainActivity.textScale);
		text.setText(this.categories.get(position).getName());
		return view;
	}
}
