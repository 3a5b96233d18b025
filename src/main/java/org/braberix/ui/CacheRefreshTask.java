package org.braberix.ui;

import android.os.AsyncTask;

public final class CacheRefreshTask extends AsyncTask<Object, Object, Object>
{
  final MeleTVListFragment fragment;

  public CacheRefreshTask(MeleTVListFragment fragment)
  {
      this.fragment = fragment;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    this.fragment.channelStore.deleteOldEpg();
    return null;
  }
}
