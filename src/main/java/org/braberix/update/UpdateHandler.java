/*
 * Receives the checker's numbered messages on the looper it was created on and turns them into UI
 * actions. Messages 5, 3, 4 and 8 show notices, the first three only in manual mode 1. Messages 1,
 * 2 and 9 start downloads, 7 runs the after-download step, and 6 and 10 call back into the
 * activity.
 */
package org.braberix.update;

import android.os.Handler;
import android.os.Message;

import org.braberix.R;
import org.braberix.ui.MarqueeNotice;
import org.braberix.ui.MeleTVMainActivity;

final class UpdateHandler extends Handler {
	final UpdateChecker checker;

	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 更新检测结束，没有发现更新，在手动检查更新时提示当前已为最新版本
		case 5:
			if(checker.mode == 1){
				MarqueeNotice.getInstance().showNotice(
						UpdateChecker.appContext.getResources().getString(
								R.string.NEEDNOT_UPDATE));
			}
			break;
		// 获取更新信息失败，在手动检查更新时提示更新信息检测失败
		case 3:
			if(checker.mode == 1){
				MarqueeNotice.getInstance().showNotice(
						UpdateChecker.appContext.getResources().getString(
								R.string.DOWNLOAD_UPDATEINFO_FAIL));
			}
			break;
		// 触发一个软件后台下载线程
		case 1:
			checker.startBackgroundDownload(1);
			break;			
		// 触发一个数据库后台下载线程
		case 2:
			// When updateOnStart is set, the database downloads silently; otherwise the user is
			// asked with the three-button dialog.
			if (MeleTVMainActivity.updateOnStart) {
				checker.startBackgroundDownload(2);
			} else {
				checker.showUpdateDialog(2);
			}
			break;		
		// 在手动检查更新时提示下载失败
		case 4:
		    if(checker.mode == 1){
				MarqueeNotice.getInstance().showNotice(
						UpdateChecker.appContext.getResources().getString(
								R.string.DOWNLOAD_FAIL));
			}
			break;
		// 在下载完成后处理后续逻辑
		case 7:
			// arg1 carries the update type set by the download thread, for example 2 for the
			// database.
			checker.onDownloadFinished(msg.arg1);
			break;
		// 数据库更新完成后通知主界面
		case 6:
			((MeleTVMainActivity)UpdateChecker.appContext).onDatabaseUpdated();
			break;
		case 8:
			MarqueeNotice.getInstance().showNotice(
			        UpdateChecker.appContext.getResources().getString(
			                R.string.FORCE_UPDATE));
			break;
		case 9:
			checker.startBackgroundDownload(9);
			break;			
		case 10:
			((MeleTVMainActivity)UpdateChecker.appContext).onLibraryUpdated();
			break;
		}

	}
}
