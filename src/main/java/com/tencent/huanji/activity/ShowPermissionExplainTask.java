/*
 * Runnable that shows the given two-button dialog on ConnectActivity through DialogUtils. The info
 * is fixed at construction and shown whenever the task runs.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.dialog.DialogUtils;

class ShowPermissionExplainTask implements Runnable {
    final ConnectActivity activity;
    final AppConst.TwoBtnDialogInfo info;

    ShowPermissionExplainTask(ConnectActivity activity, AppConst.TwoBtnDialogInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        DialogUtils.showTwoBtnDialog(activity, info);
    }
}
