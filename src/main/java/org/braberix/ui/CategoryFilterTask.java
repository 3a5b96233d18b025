/*
 * The background half turns category names into ids and writes the filter into whichever stores
 * exist; the UI-thread half then resets the selection, reloads the fragment's category lists and
 * redraws the grid. The category lists are rebuilt only in onPostExecute, after the database work
 * ends.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Resolves the given category names to ids in the background and reloads the
 * channel and favorite stores, then refreshes the list.
 */
 public final class CategoryFilterTask extends AsyncTask<ArrayList<String>, Void, Void> {

	
	final MeleTVListFragment fragment;
	 public CategoryFilterTask(MeleTVListFragment context) {
		 fragment = context;
	 }
	/**
	 * The system calls this to perform work in a worker thread and delivers it
	 * the parameters given to AsyncTask.execute()
	 */
	@Override
	protected final Void doInBackground(final ArrayList<String>... channels) {
		// One id per name, in the order of channels[0]; any further list arguments are ignored.
		ArrayList<Integer> keys = new ArrayList<Integer>();
		
		for (Iterator<String> iterator = channels[0].iterator(); iterator.hasNext();) {
			String name = iterator.next();
			// findOrAddCategory runs here on the worker thread, not the UI thread.
			keys.add(fragment.findOrAddCategory(name));
		}
		
		// Each store may be null, and its load is then skipped.
		if (fragment.channelStore != null)
			fragment.channelStore.applyCategoryFilter(keys, MeleTVMainActivity.cataMode);
		
		if (fragment.favoriteStore != null) {
			// Favorites first load all categories, then the favorites for the resolved ids.
			fragment.favoriteStore.initCategories(fragment.allCategories, MeleTVMainActivity.cataMode);
			// Same id list and flag as the channel store, so both stores mark the same types.
			fragment.favoriteStore.applyCategoryFilter(keys, MeleTVMainActivity.cataMode);
		}
		
		return null;
	}

	/**
	 * The system calls this to perform work in the UI thread and delivers the
	 * result from doInBackground()
	 */
	@Override
	protected final void onPostExecute(final Void result) {
		// The selection goes back to the first entry before the categories are refreshed.
		MeleTVListFragment.setCurrentIndex(0);

		fragment.refreshCategories(MeleTVMainActivity.cataMode);
		// Hidden categories are appended after the refresh to both lists, so they come last.
		fragment.allCategories.addAll(fragment.fileCategories);
		fragment.visibleCategories.addAll(fragment.fileCategories);
		
		// navigate(0) runs on the rebuilt lists, then the grid is told to redraw.
		fragment.navigate(0);
		fragment.categoryAdapter.notifyDataSetChanged();
		super.onPostExecute(result);
	}
}
