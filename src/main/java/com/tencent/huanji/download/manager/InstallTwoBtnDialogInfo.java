/*
 * Base for two-button install dialogs. Every way of closing goes through finish, which reports one
 * result to the dialog manager.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;

/**
 * A two-button install dialog: the right button goes ahead (handled), the left one and cancel
 * do not; either way the waiting installer is released.
 */
abstract class InstallTwoBtnDialogInfo extends AppConst.TwoBtnDialogInfo {
    final InstallUninstallDialogManager manager;
    InstallUninstallTaskBean taskBean;

    InstallTwoBtnDialogInfo(InstallUninstallDialogManager manager) {
        this.manager = manager;
    }

    void finish(boolean handled) {
        // Set before notifyResult, so the released caller sees this choice and not an older one.
        manager.handled = handled;
        manager.notifyResult();
    }

    @Override
    public void onLeftBtnClick() {
        finish(false);
    }

    @Override
    public void onRightBtnClick() {
        finish(true);
    }

    @Override
    public void onCancell() {
        finish(false);
    }
}
