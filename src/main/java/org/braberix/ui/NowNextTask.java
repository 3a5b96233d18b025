/*
 * Brings the selected item's guide into the controller's shared program list, then shows the
 * current and next program text. In the background it may copy id and type from a title match and
 * tries the database cache. On a miss it fetches from the network and saves the list. Without a
 * database nothing is loaded and only the UI step runs.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import org.braberix.model.TvProgram;

/**
 * Resolves the selected item's ids, then loads and caches its guide if none is stored. Afterwards
 * the now/next text is shown.
 */
public final class NowNextTask extends AsyncTask {
	public NowNextTask(EpgController pThis2) {
		super();
		this.owner = pThis2;
	}

	@Override
	protected final Object doInBackground(Object... arrayOfObject) {
		final EpgController pThis = this.owner;
		// Stays null unless a kind 1 item finds a title match; the kind 1 fetch below needs it.
		TvProgram source = null;
		if (EpgController.epgDatabase != null) {
			// Kind 1 items are looked up by title. A match overwrites the item's id and type, so
			// the cache check below uses the found ids.
			if (EpgController.selectedItem.getKind() == 1) {
				String searchTitle = EpgController.selectedItem.getTitle();
				source = EpgController.epgDatabase
						.findByTitle(searchTitle);
				if (source != null) {
					EpgController.selectedItem.setId(source
							.getId());
					EpgController.selectedItem.setType(source
							.getType());
				}
			}

			if (!EpgController.epgDatabase.loadEpgInfo(
					EpgController.selectedItem.getId(),
					EpgController.selectedItem.getType(),
					EpgController.programList)) {
				// A kind 1 item with no match loads nothing here. Other kinds use the controller's
				// own guide URL.
				if (EpgController.selectedItem.getKind() == 1) {
					if (source != null) {
						pThis.utils.fetchPrograms(source
								.getEpgUrl(),
								pThis.nowNextText, source
										.getId(), source
										.getType(),
								EpgController.programList);
					}
				} else {
					final String epgUrl2 = pThis.epgUrl;
					pThis.utils.fetchPrograms(epgUrl2,
							pThis.nowNextText,
							EpgController.selectedItem.getId(),
							EpgController.selectedItem.getType(),
							EpgController.programList);
				}
				// Runs after any cache miss, whichever fetch branch was taken.
				EpgController.epgDatabase.insertEpgInfo(EpgController.programList);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final EpgController pThis = this.owner;
		// doInBackground always returns null, so this cast cannot fail.
		final Void paramObject = (Void) result;
		// Any exception from updateNowNextText or the text updates is swallowed, so a missing
		// now/next entry cannot crash the UI thread.
		try {
			EpgController.updateNowNextText(pThis);
			// Element 0 goes to the now label and element 1 to the next label.
			pThis.nowInfoText.setText(pThis.nowNextText[0]);
			pThis.nextInfoText.setText(pThis.nowNextText[1]);
		} catch (Exception localException) {
		}
		super.onPostExecute(paramObject);
	}

	final EpgController owner;
}
