/*
 * Button handlers for the pause-reminder dialog that ResumeDownloadTask builds; only the right
 * button acts, and the left button and cancel do nothing.
 */
package com.tencent.huanji.download.manager;

import com.tencent.downloadsdk.DownloadSdkScheduler;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.SimpleDownloadInfo;

class ResumeDownloadDialog extends AppConst.TwoBtnDialogInfo {

	final ResumeDownloadTask owner;

	ResumeDownloadDialog(ResumeDownloadTask task) {
		owner = task;
	}

	@Override
	public void onLeftBtnClick() {

	}

	@Override
	public void onRightBtnClick() {
		// Acts only on a task that is not already a no-Wi-Fi booking and is paused, downloading or
		// queuing. Such a task becomes PAUSED with the WISE_NO_WIFI_BOOKING_DOWNLOAD UI type and
		// is saved, message 1005 is posted with its ticket, and the download SDK pauses it.
		if (!owner.task.isNoWifiBooking()
				&& (owner.task.downloadState == SimpleDownloadInfo.DownloadState.USER_PAUSED
						|| owner.task.downloadState == SimpleDownloadInfo.DownloadState.PAUSED
						|| owner.task.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING
						|| owner.task.downloadState == SimpleDownloadInfo.DownloadState.QUEUING)) {
			owner.task.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
			owner.task.uiType = SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD;
			DownloadProxy.getInstance().saveTask(owner.task);
			owner.proxy.eventDispatcher.sendMessage(owner.proxy.eventDispatcher.obtainMessage(
					1005, owner.task.ticket));
			DownloadSdkScheduler.getInstance().pauseTask(owner.task.getUpdateType(),
					owner.task.ticket);
		}
	}

	@Override
	public void onCancell() {
		
	}

}
