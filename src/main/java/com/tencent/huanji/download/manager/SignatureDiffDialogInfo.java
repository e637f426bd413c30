/*
 * Two-button dialog type for a signature mismatch; its buttons behave as in
 * InstallTwoBtnDialogInfo.
 */
package com.tencent.huanji.download.manager;

/**
 * The installed app has another signature; going ahead uninstalls it first.
 */
class SignatureDiffDialogInfo extends InstallTwoBtnDialogInfo {

    SignatureDiffDialogInfo(InstallUninstallDialogManager manager) {
        super(manager);
    }
}
