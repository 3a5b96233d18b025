/*
 * Worker thread that downloads the file for one update type off the UI thread, then reports to the
 * checker's handler: message 7 with the type in arg1 on success, or message 4 on any exception.
 */
package org.braberix.update;

import android.os.Message;

final class BackgroundDownloadThread extends Thread {

	final UpdateChecker owner;
	private final int updateType;

	BackgroundDownloadThread(UpdateChecker owner, int updateType) {
		this.owner = owner;
		this.updateType = updateType;
	}

	@Override
	public final void run() {
		try {
			if (updateType == 1) {
					UpdateChecker.downloadFile(
						owner.updateInfo.getApkUrl(), null, updateType);
			} else if (updateType == 2) {
					UpdateChecker.downloadFile(
						owner.updateInfo.getDbUrl(), null, updateType);
			}else if (updateType == 9) {
					UpdateChecker.downloadFile(
						owner.updateInfo.getParserUrl(), null, updateType);
			}
			// Types other than 1, 2 and 9 download nothing but still reach this point and post
			// message 7.
			sleep(500);
			Message m6 = new Message();
			m6.what = 7;
			m6.arg1 = updateType;
			owner.handler.sendMessage(m6);
		} catch (Exception e) {
			Message m7 = new Message();
			m7.what = 4;
			owner.handler.sendMessage(m7);
			e.printStackTrace();
		}
	}
}
