/*
 * Runnable that builds and shows the pause-reminder dialog for one task, with ResumeDownloadDialog
 * handling the buttons; the right button carries the continue text and the left one the cancel
 * text.
 */
package com.tencent.huanji.download.manager;

import android.content.Context;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.download.ApkDownloadInfo;

class ResumeDownloadTask implements Runnable {
	
	final DownloadProxy proxy;
	final ApkDownloadInfo task;
	
	ResumeDownloadTask(DownloadProxy downloadProxy, ApkDownloadInfo resumeTask) {
		proxy = downloadProxy;
		task = resumeTask;
	}

	@Override
	public void run() {
		
		AppConst.TwoBtnDialogInfo dialogInfo = new ResumeDownloadDialog(this);
		
		dialogInfo.titleRes = AstApp
				.self()
				.getString(R.string.dialog_continue_download_title);
		dialogInfo.contentRes = AstApp.self().getString(
				R.string.download_pause_remind_tip);
		dialogInfo.rBtnTxtRes = AstApp.self().getString(
				R.string.dialog_continue_download_rbtnres);
		dialogInfo.lBtnTxtRes = AstApp.self()
				.getString(R.string.cancel);
		// Unlike the continue-download prompt, each run builds a new dialog that replaces
		// proxy.confirmDialog; it is shown only when it was built and its owner activity is not
		// finishing.
		proxy.confirmDialog = DialogUtils
				.createTwoBtnDialog((Context) AstApp.getCurrentActivity(),
						dialogInfo);
		
		if (proxy.confirmDialog == null || proxy.confirmDialog.getOwnerActivity().isFinishing())
			return;
		
		proxy.confirmDialog.show();
	}
	
}
