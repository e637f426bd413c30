/*
 * Shows the download-URL error dialog on the current top activity, but only while the app is in
 * the foreground and no dialog stored in FunctionUtils.existDialog is showing;
 * FunctionUtils.postDownUrlErrorDialog posts it to the main handler.
 */
package com.tencent.huanji.utils;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.component.dialog.DialogUtils;

final class ShowDownUrlErrorRunnable implements Runnable {
    @Override
    public void run() {
        BaseActivity topActivity = AstApp.getCurrentActivity();
        if (topActivity != null && AstApp.getInstance().isForeground() && (FunctionUtils.existDialog == null || !FunctionUtils.existDialog.isShowing())) {
            AppConst.OneBtnDialogInfo dialogInfo = new DownUrlErrorDialogInfo(this);
            dialogInfo.titleRes = topActivity.getString(R.string.down_url_error_dialog_title);
            dialogInfo.contentRes = topActivity.getString(R.string.down_url_error_dialog_message);
            dialogInfo.btnTxtRes = topActivity.getString(R.string.ok);
            // Storing the returned dialog makes later posts skip while this one is still on
            // screen.
            FunctionUtils.existDialog = DialogUtils.showOneBtnDialog(dialogInfo);
        }
    }
}
