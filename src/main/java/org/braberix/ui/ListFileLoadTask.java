/*
 * Loads a channel list file into the fragment off the UI thread, with a toast before and after.
 * Once loaded, it lowers the static current index by one, navigates by 0 and refreshes the
 * category adapter.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import org.braberix.R;

final class ListFileLoadTask extends AsyncTask<Integer, Void, Void>
{
  final MeleTVListFragment fragment;

  private ListFileLoadTask(MeleTVListFragment fragment)
  {
    this.fragment = fragment;
  }

  ListFileLoadTask(MeleTVListFragment fragment, byte unused)
  {
    this(fragment);
  }

  protected final Void doInBackground(Integer[] paramArrayOfInteger)
  {
    // Only the first Integer is read.
    MeleTVListFragment.loadTvListFile(this.fragment, paramArrayOfInteger[0].intValue());
    return null;
  }

  protected final void onPostExecute(Void result)
  {
    this.fragment.showToast(R.string.LOADING_SELF_END);
    // For example, an index of 3 becomes 2 before navigate(0) runs.
    MeleTVListFragment.currentIndex = -1 + MeleTVListFragment.currentIndex;
    this.fragment.navigate(0);
    this.fragment.categoryAdapter.notifyDataSetChanged();
    super.onPostExecute(result);
  }

  protected final void onPreExecute()
  {
    this.fragment.showToast(R.string.LOADING_SELF_BEGIN);
    super.onPreExecute();
  }
}
