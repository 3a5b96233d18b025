/*
 * Calls the channel store's deleteOldEpg on a background thread; the parameters are ignored and
 * the task returns null.
 */
package org.braberix.ui;

import android.os.AsyncTask;

public final class EpgCleanupTask extends AsyncTask<Object, Object, Object>
{
  final MeleTVListFragment fragment;

  public EpgCleanupTask(MeleTVListFragment fragment)
  {
      this.fragment = fragment;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    this.fragment.channelStore.deleteOldEpg();
    return null;
  }
}
