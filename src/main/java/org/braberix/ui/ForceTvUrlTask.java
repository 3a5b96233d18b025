/*
 * Resolves p2p addresses for openVideo off the UI thread: after stopping the current video it
 * calls ForceTV.c() and then ForceTV.a with the address. A non-null result is set as the player's
 * source back on the UI thread.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import com.forcetech.android.ForceTV;

public final class ForceTvUrlTask extends AsyncTask {
	public ForceTvUrlTask(EpgController pThis2) {
		super();
		this.owner = pThis2;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		final EpgController pThis = this.owner;
		final String[] strParams = (String[]) params;
		pThis.player.stopVideo();
		ForceTV.c();
		return ForceTV.a(strParams[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final EpgController pThis = this.owner;
		final String playUrl = (String) result;
		if (playUrl != null) {
			pThis.player.setDataSource(playUrl);
		}
		super.onPostExecute(playUrl);
	}

	final EpgController owner;
}
