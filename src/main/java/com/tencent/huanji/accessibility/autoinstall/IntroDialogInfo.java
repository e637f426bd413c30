/*
 * Describes the intro dialog for one pending install. All three answers dispatch the same task, so
 * the install is queued whatever the user picks; only the right button also records the declare
 * scene.
 */
package com.tencent.huanji.accessibility.autoinstall;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.intro.AccessibilityDeclareManager;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.utils.install.InstallTaskManager;

/**
 * The auto-install intro shown instead of queueing an install: the right button starts the
 * accessibility set-up; whatever the answer, the install is queued.
 */
class IntroDialogInfo extends AppConst.TwoBtnDialogInfo {
    final AutoInstallHelper owner;
    final InstallUninstallTaskBean task;

    IntroDialogInfo(AutoInstallHelper owner, InstallUninstallTaskBean task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onLeftBtnClick() {
        InstallTaskManager.getInstance().dispatchInstall(task);
    }

    @Override
    public void onRightBtnClick() {
        // Records the scene name and code 2 before the install is dispatched.
        AccessibilityDeclareManager.getInstance().setDeclareScene(AstApp.self(), "install_intro_dialog", 2);
        InstallTaskManager.getInstance().dispatchInstall(task);
    }

    @Override
    public void onCancell() {
        InstallTaskManager.getInstance().dispatchInstall(task);
    }
}
