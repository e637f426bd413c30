/*
 * Two-button dialog type for a broken APK; all button handling comes from InstallTwoBtnDialogInfo.
 */
package com.tencent.huanji.download.manager;

/**
 * The downloaded APK is broken.
 */
class BrokenApkDialogInfo extends InstallTwoBtnDialogInfo {

    BrokenApkDialogInfo(InstallUninstallDialogManager manager) {
        super(manager);
    }
}
