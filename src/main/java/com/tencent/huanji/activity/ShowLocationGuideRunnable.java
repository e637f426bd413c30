/*
 * Runnable that shows the given one-button dialog on NewPhoneConnectActivity through DialogUtils.
 * The dialog info is fixed when the task is built and shown whenever the task runs.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.OneBtnDialogInfo;
import com.tencent.huanji.component.dialog.DialogUtils;

class ShowLocationGuideRunnable implements Runnable {
    final NewPhoneConnectActivity activity;
    final OneBtnDialogInfo info;

    ShowLocationGuideRunnable(NewPhoneConnectActivity activity, OneBtnDialogInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        DialogUtils.showOneBtnDialog(activity, info);
    }
}
