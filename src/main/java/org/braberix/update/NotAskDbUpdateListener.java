/*
 * Negative-button handler for the database update dialog; it only tells the main activity's static
 * instance that the update was declined.
 */
package org.braberix.update;

import android.content.DialogInterface;

import org.braberix.ui.MeleTVMainActivity;

final class NotAskDbUpdateListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	NotAskDbUpdateListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MeleTVMainActivity.instance.onUpdateDeclined();
	}
}
