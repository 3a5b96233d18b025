/*
 * Gives LabelAdapter the six guide option labels, so position 0 shows CHANNEL_INFO and position 5
 * shows MORE.
 */
package org.braberix.adapter;

import android.content.Context;

import org.braberix.R;

/**
 * The guide options grid beside the channel list. The order is the one ItemClickHandler acts on
 * by position.
 */
public final class EpgAdapter extends LabelAdapter {

	/**
	 * Adding or moving a label shifts every later position.
	 */
	private static final int[] LABELS = { R.string.CHANNEL_INFO, R.string.PICTURE_SIZE, R.string.CATEGORIES,
			R.string.EPGINFO, R.string.COLLECT_TV_SET, R.string.MORE };

	public EpgAdapter(Context context) {
		super(context, LABELS);
	}
}
