/*
 * Gives LabelAdapter the eleven player option labels, from PREV_SOURCE at position 0 to MENU at
 * position 10; inserting or moving one shifts every later position.
 */
package org.braberix.adapter;

import android.content.Context;

import org.braberix.R;

/**
 * The player options grid. The order is the one MenuItemClickListener acts on by position.
 */
public final class SubCategoryAdapter extends LabelAdapter {

	private static final int[] LABELS = { R.string.PREV_SOURCE, R.string.NEXT_SOURCE, R.string.COLLECT_TV_SET,
			R.string.EPGINFO, R.string.SOFT_DECODER, R.string.HARD_DECODER, R.string.VOLUME_UP,
			R.string.VOLUME_DOWN, R.string.TEXT_LARGER, R.string.TEXT_SMALLER, R.string.MENU };

	public SubCategoryAdapter(Context context) {
		super(context, LABELS);
	}
}
