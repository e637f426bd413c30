/*
 * Defines the button behaviour for the continue-download prompt that ContinueDownloadTask builds;
 * each handler works on the owner's task list and DownloadProxy. The left button restarts idle,
 * failed or paused tasks, and the right button passes every task to resumeTask. Cancelling posts
 * message 1005 with the ticket of each paused task. Both clicks first report a statistics event
 * for page 204501 with event type 200, carrying the current activity's page id or 2000 when there
 * is no current activity.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.LogUtil;

import java.util.ArrayList;

class ContinueDownloadDialog extends AppConst.TwoBtnDialogInfo {
		
	final ContinueDownloadTask owner;

	ContinueDownloadDialog(ContinueDownloadTask task) {
		owner = task;
	}

	@Override
	public void onLeftBtnClick() {
		
		STInfoV2 info = new STInfoV2(
				204501,
				"01_001",
				AstApp.getCurrentActivity() != null ? AstApp.getCurrentActivity()
						.getActivityPageId() : 2000,
				"-1",
				200);
		StReporter.report(info);
		
		// The raw taskList is cast to ApkDownloadInfo elements; null entries are skipped here but
		// not in the other two handlers.
		for (ApkDownloadInfo downloadInfo : (ArrayList<ApkDownloadInfo>)owner.taskList) {
			if (downloadInfo == null)
				continue;
			// Only tasks that are not running are restarted, with the NORMAL UI type.
			if (downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.INIT
					|| downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.FAIL
					|| downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.PAUSED
					|| downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.USER_PAUSED) {
				downloadInfo.uiType = SimpleDownloadInfo.UIType.NORMAL;
				// the user agreed to mobile data: straight to the downloader (which announces a new
				// task as added), not through this question again
				owner.proxy.doDownload(downloadInfo);
				// Saving after the state changes above persists the task with its NORMAL UI type.
				DownloadProxy.getInstance().saveTask(downloadInfo);
			}
		}
	}

	@Override
	public void onRightBtnClick() {

		STInfoV2 info = new STInfoV2(
				204501,
				"02_001",
				AstApp.getCurrentActivity() != null ? AstApp.getCurrentActivity()
						.getActivityPageId() : 2000,
				"-1",
				200);
		StReporter.report(info);
		
		LogUtil.d("DownloadTag", "*** onRightBtnClick ***");
		for(ApkDownloadInfo downloadInfo : (ArrayList<ApkDownloadInfo>)owner.taskList) {
			owner.proxy.resumeTask(downloadInfo);
		}
	}

	@Override
	public void onCancell() {
		LogUtil.d("DownloadTag", "*** onCancell ***");
		// Only PAUSED and USER_PAUSED tasks get the 1005 message; tasks in any other state are
		// left as they are.
		for (ApkDownloadInfo downloadInfo : (ArrayList<ApkDownloadInfo>)owner.taskList) {
			if (downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.PAUSED
					|| downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.USER_PAUSED) {
				owner.proxy.eventDispatcher.sendMessage(owner.proxy.eventDispatcher.obtainMessage(
						1005, downloadInfo.ticket));
			}
		}
	}
	
}
