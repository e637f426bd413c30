/*
 * One-button notice type for low storage; closing it reports not handled.
 */
package com.tencent.huanji.download.manager;

/**
 * Not enough storage to install.
 */
class NoSpaceDialogInfo extends InstallOneBtnDialogInfo {

    NoSpaceDialogInfo(InstallUninstallDialogManager manager) {
        super(manager);
    }
}
