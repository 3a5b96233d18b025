/*
 * Saves a program to the fragment's favorite store off the UI thread. Afterwards, if the
 * fragment's static current index is 2, it sets the index to 1 and calls navigate(0).
 */
package org.braberix.ui;

import android.os.AsyncTask;

import org.braberix.model.TvProgram;

final class CollectTask extends AsyncTask<TvProgram, Void, Void>
{
  final MeleTVListFragment fragment;

  private CollectTask(MeleTVListFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * The byte argument is ignored and only selects this constructor.
   */
  CollectTask(MeleTVListFragment fragment, byte unused)
  {
    this(fragment);
  }

  protected final Void doInBackground(TvProgram[] paramArrayOfTvProgram)
  {
    if ((paramArrayOfTvProgram != null) && (paramArrayOfTvProgram[0] != null))
    {
      // Deleting by title before inserting keeps a repeated program from being stored twice under
      // the same title.
      fragment.favoriteStore.deleteTvByTitle(paramArrayOfTvProgram[0].getTitle());
      fragment.favoriteStore.insertTv(paramArrayOfTvProgram[0]);
    }
    return null;
  }

  protected final void onPostExecute(Void result)
  {
    if (MeleTVListFragment.currentIndex == 2)
    {
      MeleTVListFragment.currentIndex = 1;
      fragment.navigate(0);
    }
    super.onPostExecute(result);
  }
}
