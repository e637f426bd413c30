/*
 * One-button notice type for an APK the system cannot install; closing it reports not handled.
 */
package com.tencent.huanji.download.manager;

/**
 * The phone's system cannot install this APK.
 */
class RomUnsupportDialogInfo extends InstallOneBtnDialogInfo {

    RomUnsupportDialogInfo(InstallUninstallDialogManager manager) {
        super(manager);
    }
}
