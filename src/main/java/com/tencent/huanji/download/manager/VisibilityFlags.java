package com.tencent.huanji.download.manager;

/**
 * The app is already installed (same or newer version).
 */
class VisibilityFlags extends InstallTwoBtnDialogInfo {

    VisibilityFlags(InstallUninstallDialogManager manager) {
        super(manager);
    }
}
