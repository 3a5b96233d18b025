/*
 * Removes a program from the fragment's favorite store by its title on a background thread. A null
 * array or null first element makes it do nothing.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import org.braberix.model.TvProgram;

final class UncollectTask extends AsyncTask<TvProgram, Void, Void>
{
  final MeleTVListFragment fragment;

  private UncollectTask(MeleTVListFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * The byte argument only selects this constructor.
   */
  UncollectTask(MeleTVListFragment fragment, byte unused)
  {
    this(fragment);
  }

  protected final Void doInBackground(TvProgram[] paramArrayOfTvProgram)
  {
    if ((paramArrayOfTvProgram != null) && (paramArrayOfTvProgram[0] != null))
      this.fragment.favoriteStore.deleteTvByTitle(paramArrayOfTvProgram[0].getTitle());
    return null;
  }
}
