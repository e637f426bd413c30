/*
 * Runnable posted to the main handler that shows a prepared two-button dialog; the stored info is
 * cast back to TwoBtnDialogInfo, so it must be one.
 */
package com.tencent.huanji.accessibility.autoinstall;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.dialog.DialogUtils;

class IntroDialogTask  implements Runnable {

    final AppConst.DialogInfo dialogInfo;

    final AutoInstallHelper owner;

    IntroDialogTask(AutoInstallHelper autoinstallhelper, AppConst.DialogInfo dialoginfo) {
        owner = autoinstallhelper;

        dialogInfo = dialoginfo;
    }

    @Override
    public void run() {
        DialogUtils.showTwoBtnDialog((AppConst.TwoBtnDialogInfo) dialogInfo);
    }
}
