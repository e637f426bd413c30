/*
 * Runnable that shows the given two-button dialog on NewPhoneConnectActivity through DialogUtils.
 * The dialog info is fixed when the task is built and shown whenever the task runs.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.component.dialog.DialogUtils;

class ShowLocationPermissionRunnable implements Runnable {
    final NewPhoneConnectActivity activity;
    final TwoBtnDialogInfo info;

    ShowLocationPermissionRunnable(NewPhoneConnectActivity activity, TwoBtnDialogInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        DialogUtils.showTwoBtnDialog(activity, info);
    }
}
