/*
 * Base for one-button install notices: the button and dismissal both record handled=false and
 * release the manager's waiting caller.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;

/**
 * A one-button install notice: closing it releases the waiting installer, nothing handled.
 */
abstract class InstallOneBtnDialogInfo extends AppConst.OneBtnDialogInfo {
    final InstallUninstallDialogManager manager;
    InstallUninstallTaskBean taskBean;

    InstallOneBtnDialogInfo(InstallUninstallDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBtnClick() {
        onCancell();
    }

    @Override
    public void onCancell() {
        // handled is set before notifyResult, so the released caller reads this result.
        manager.handled = false;
        manager.notifyResult();
    }
}
