/*
 * Fills the controller's shared static program list with one channel's guide on a background
 * thread, then shows it in the guide list. The background step asks the database first and goes to
 * the network only on a miss, saving what it fetched. The UI step hands the list to the panel
 * adapter, moves to the program now on, reveals the panel and focuses the list.
 */
package org.braberix.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import org.braberix.R;

/**
 * Loads the program guide for one channel off the UI thread, then shows it in the guide list.
 * Expects params as: [0] guide URL string, [1] channel id Integer, [2] type Integer, [3] a string
 * that is passed back as the result.
 */
public final class EpgListTask extends AsyncTask {
	public EpgListTask(EpgController pThis2) {
		super();
		this.owner = pThis2;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		final EpgController pThis = this.owner;
		// The varargs array is read by fixed positions, so callers must pass all four elements in
		// the documented order.
		final Object[] arrayOfObject = (Object[]) params;
		// Programs are fetched and saved only when the database has none for this id and type.
		// With no database, the shared list is shown as it is.
		if (EpgController.epgDatabase != null
				&& !EpgController.epgDatabase.loadEpgInfo(
						((Integer) arrayOfObject[1]).intValue(),
						((Integer) arrayOfObject[2]).intValue(),
						EpgController.programList)) {
			pThis.utils.fetchPrograms((String) arrayOfObject[0],
					pThis.nowNextText, (Integer) arrayOfObject[1],
					(Integer) arrayOfObject[2], EpgController.programList);
			EpgController.epgDatabase.insertEpgInfo(EpgController.programList);
		}
		// Returned only so onPostExecute can pass it to super.
		return (String) arrayOfObject[3];
	}

	@Override
	protected final void onPostExecute(Object result) {
		final EpgController pThis = this.owner;
		final String paramObject = (String) result;
		// The programs must be set before the adapter is attached and before getNowIndex is read,
		// because that index comes from the new list.
		pThis.epgPanel.setPrograms(EpgController.programList);
		pThis.epgList.setAdapter(pThis.epgPanel);
		final int i = pThis.epgPanel.getNowIndex();
		pThis.epgList.smoothScrollToPosition(i);
		pThis.epgList.setSelection(i);
		final RelativeLayout epgListlayout = (RelativeLayout) pThis.activity
				.findViewById(R.id.egpListlayout);

		// The panel becomes visible only after the list is filled and positioned.
		epgListlayout.setVisibility(View.VISIBLE);
		// The date label shows the selected item's title, read from the controller's static
		// selectedItem.
		pThis.dateText.setText(EpgController.selectedItem.getTitle());
		pThis.epgList.requestFocus();
		super.onPostExecute(paramObject);
	}

	final EpgController owner;
}
