/*
 * Reacts to selection in the category list: the newly selected row opens its category on the
 * owning fragment and takes the highlight from the row chosen before. The fragment's static
 * current index is set first, then openCategory runs with the adapter id. The highlight is scale
 * 1.2 where supported, a bold italic textView1 and a faded-in background; removing it reverses
 * each step. When nothing is selected, the list is sent back to the position the fragment saved
 * for the current index.
 */
package org.braberix.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.update.DeviceUtils;

/**
 * Selecting a row switches the channel and moves the highlight. The enlarged, bold row with a
 * faded-in background marks the current one.
 */
final class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
	/**
	 * Gives access to the category adapter and the list view; the static index and saved positions
	 * are read through the class itself.
	 */
	final MeleTVListFragment owner;

	CategorySelectionListener(MeleTVListFragment pThis2) {
		this.owner = pThis2;
	}

	/**
	 * Row holding the highlight; null before the first non-null selection, so the first call skips
	 * the reset.
	 */
	private View selectedView;

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View v, final int position, final long id) {
		// The previous row is restored to normal scale and typeface, and its background fades out
		// over one second.
		if (this.selectedView != null) {
			// Scale is left alone below API 11, matching the check used when the highlight is
			// applied.
			if (DeviceUtils.isScaleSupported()) {
				selectedView.setScaleX(1.0f);
				selectedView.setScaleY(1.0f);
			}
			((TextView) this.selectedView.findViewById(R.id.textView1))
					.setTypeface(null, Typeface.NORMAL);
			TextView background = (TextView) this.selectedView
					.findViewById(R.id.background);

			Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(0);
			background.setAnimation(alphaAnimation);
			alphaAnimation.startNow();
			background.setVisibility(View.GONE);
		}
		// The current index is stored as id + 1. For example, adapter id 0 is stored as 1.
		int categoryIndex = (int) owner.categoryAdapter.getItemId(position);
		MeleTVListFragment.setCurrentIndex(categoryIndex + 1);
		// Receives the adapter id itself, not the stored id + 1; the false flag is passed through
		// as is.
		MeleTVListFragment.openCategory(owner, categoryIndex, false);
		// Only a non-null view becomes the new highlighted row. Otherwise the old one stays
		// recorded.
		if (v != null) {
			if (DeviceUtils.isScaleSupported()) {
				v.setScaleX(1.2f);
				v.setScaleY(1.2f);
			}
			((TextView) v.findViewById(R.id.textView1)).setTypeface(null,
					Typeface.BOLD_ITALIC);
			TextView background = (TextView) v.findViewById(R.id.background);

			Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(0);
			background.setAnimation(alphaAnimation);
			alphaAnimation.startNow();
			background.setVisibility(View.VISIBLE);
			this.selectedView = v;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// When the selection is lost, the saved position for the current index is selected again,
		// scrolled to and refocused.
		int savedPosition = MeleTVListFragment.savedPositions
				.get(MeleTVListFragment.currentIndex);
		owner.getListView().setSelection(savedPosition);
		owner.getListView().smoothScrollToPosition(savedPosition);
		owner.getListView().requestFocus();
	}
}
