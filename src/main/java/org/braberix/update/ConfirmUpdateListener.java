/*
 * Dialog button listener that opens the downloaded update with an ACTION_VIEW intent typed as an
 * Android package archive, so the system's package installer takes it.
 */
package org.braberix.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands the downloaded app file, longlisy.apk in the files folder, to the package installer.
 * downloadFile writes it world-readable so the installer can read it.
 */
final class ConfirmUpdateListener implements DialogInterface.OnClickListener {

	final UpdateChecker owner;

	ConfirmUpdateListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File apk = new File(UpdateChecker.appContext.getFilesDir(), "longlisy.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Both the file path and the launch use UpdateChecker's static appContext; the dialog and
		// button are ignored.
		UpdateChecker.appContext.startActivity(intent);
	}
}
