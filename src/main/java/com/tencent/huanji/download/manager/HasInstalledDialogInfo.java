/*
 * Two-button dialog type for an app that is already installed, with all button handling inherited.
 */
package com.tencent.huanji.download.manager;

/**
 * The app is already installed (same or newer version).
 */
class HasInstalledDialogInfo extends InstallTwoBtnDialogInfo {

    HasInstalledDialogInfo(InstallUninstallDialogManager manager) {
        super(manager);
    }
}
