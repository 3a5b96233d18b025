/*
 * Positive-button handler for the database dialog; it starts a foreground download of the stored
 * update type, shown with a horizontal progress dialog, through the checker.
 */
package org.braberix.update;

import android.content.DialogInterface;

final class ConfirmDbUpdateListener implements DialogInterface.OnClickListener {
	
	final UpdateChecker owner;
	private final int updateType;

	ConfirmDbUpdateListener(UpdateChecker owner, int updateType) {
		this.owner = owner;
		this.updateType = updateType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.startDownloadWithProgress(updateType);
	}
}
