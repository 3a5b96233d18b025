/*
 * Worker thread that downloads the app or database file while feeding byte counts to a progress
 * dialog. It then posts message 7 with the type in arg1, or message 4 on any exception. The dialog
 * is dismissed on both paths, and only types 1 and 2 start a download.
 */
package org.braberix.update;

import android.app.ProgressDialog;
import android.os.Message;

final class ProgressDownloadThread extends Thread {
	final UpdateChecker owner;
	private final int updateType;
	private final ProgressDialog progressDialog;

	ProgressDownloadThread(UpdateChecker owner, int updateType, ProgressDialog pd) {
		this.owner = owner;
		this.updateType = updateType;
		this.progressDialog = pd;
	}

	@Override
	public final void run() {
		try {
			if (updateType == 1) {
					UpdateChecker.downloadFile(
						owner.updateInfo.getApkUrl(),
						progressDialog, updateType);
			} else if (updateType == 2) {
					UpdateChecker.downloadFile(
							owner.updateInfo.getDbUrl(),
							progressDialog, updateType);
			}
			sleep(500);
			Message m3 = new Message();
			m3.what = 7;
			m3.arg1 = updateType;
			owner.handler.sendMessage(m3);
			progressDialog.dismiss();
		} catch (Exception e) {
			Message m6 = new Message();
			m6.what = 4;
			owner.handler.sendMessage(m6);
			progressDialog.dismiss();
			e.printStackTrace();
		}
	}
}
