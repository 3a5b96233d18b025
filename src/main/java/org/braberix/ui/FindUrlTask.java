/*
 * Resolves a play address off the UI thread: doInBackground stops the current video, then passes
 * the address and the numeric type to wogaisi.FindUrl. onPostExecute runs on the UI thread and
 * gives a non-null result to the player, otherwise leaving it stopped.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import renratec.xiaolong.dedaima.wogaisi;

public final class FindUrlTask extends AsyncTask {
	public FindUrlTask(EpgController pThis2) {
		super();
		this.owner = pThis2;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		final EpgController pThis = this.owner;
		final String[] strParams = (String[]) params;
		pThis.player.stopVideo();
		return wogaisi.FindUrl(strParams[0],
				Integer.parseInt(strParams[1]));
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
