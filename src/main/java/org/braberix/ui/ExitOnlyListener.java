/*
 * Handles the single quit button of dialog 8 with the same steps as the other quit handlers: a
 * ZoomAnimation on the main view, then ExitTask with the owning fragment.
 */
package org.braberix.ui;

import android.content.DialogInterface;

import org.braberix.R;

final class ExitOnlyListener implements DialogInterface.OnClickListener {
	final AlertDialogFragment owner;

	ExitOnlyListener(AlertDialogFragment pThis2) {
		this.owner = pThis2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.getActivity().findViewById(R.id.mainview)
				.startAnimation(new ZoomAnimation());
		new ExitTask(this.owner).execute(new Void[0]);
	}
}
