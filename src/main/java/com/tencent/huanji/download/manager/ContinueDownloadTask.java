/*
 * Runnable that shows the continue-download prompt for a list of tasks and their combined size,
 * with the button handling done by ContinueDownloadDialog through this object. The dialog is kept
 * in proxy.progressDialog and is created only while that field is null, so later runs show the
 * dialog that was built first. After the dialog is shown, a statistics event with type 100 is
 * reported.
 */
package com.tencent.huanji.download.manager;

import android.content.Context;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.FileSizeFormatter;

import java.util.ArrayList;

class ContinueDownloadTask implements Runnable {
	
	final DownloadProxy proxy;
	final long sizeBytes;
	final ArrayList taskList;
	
	ContinueDownloadTask(DownloadProxy downloadProxy, ArrayList list, long totalSize) {
		proxy = downloadProxy;
		taskList = list;
		sizeBytes = totalSize;
	}

	@Override
	public void run() {
		
		int taskCount = taskList.size();
		
		AppConst.TwoBtnDialogInfo dialogInfo = new ContinueDownloadDialog(this);
		
		dialogInfo.titleRes = AstApp
				.self()
				.getString(R.string.dialog_continue_download_title);
		
		// One task and several tasks get the same text, with the size formatted by
		// FileSizeFormatter using precision argument 1; an empty list leaves contentRes unset.
		if (taskCount == 1) {
			String size = FileSizeFormatter.format(sizeBytes, 1);
			dialogInfo.contentRes = String
					.format(AstApp
							.self()
							.getString(R.string.dialog_continue_download),
							size);
		} else if (taskCount > 1) {
			String size = FileSizeFormatter.format(sizeBytes, 1);
			dialogInfo.contentRes = String
					.format(AstApp
							.self()
							.getString(R.string.dialog_continue_download),
							size);
		}
		
		dialogInfo.rBtnTxtRes = AstApp
				.self()
				.getString(R.string.cancel);
		dialogInfo.lBtnTxtRes = AstApp.self().getString(
				R.string.dialog_continue_download_lbtnres);
		if (proxy.progressDialog == null) {
			proxy.progressDialog = DialogUtils
					.createTwoBtnDialog((Context) AstApp.getCurrentActivity(),
							dialogInfo);
		}
		
		// Nothing is shown or reported when no dialog could be built or when its owner activity is
		// finishing.
		if (proxy.progressDialog == null || proxy.progressDialog.getOwnerActivity().isFinishing())
			return;
		
		proxy.progressDialog.show();
		
		STInfoV2 info = new STInfoV2(
				204501,
				"-1",
				AstApp.getCurrentActivity() != null ? AstApp.getCurrentActivity()
						.getActivityPageId() : 2000,
				"-1",
				100);
		StReporter.report(info);
	}
	
}
