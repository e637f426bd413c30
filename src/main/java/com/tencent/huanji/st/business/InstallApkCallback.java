/*
 * Watches installed-package changes and closes the matching StatAppInstallManager session with
 * result 0.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.localres.BaseApkCallback;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.protocol.jce.StatAppInstall;

/**
 * Ends the install session of a package that got installed, as a success.
 */
class InstallApkCallback extends BaseApkCallback {
    final StatAppInstallManager manager;

    InstallApkCallback(StatAppInstallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInstalledApkChanged(LocalApkInfo info, int changeType) {
        // Only additions and replacements count; removals and null infos are ignored.
        if (info == null || (changeType != CHANGE_ADDED && changeType != CHANGE_REPLACED)) {
            return;
        }
        StatAppInstall install = manager.getInstall(info.mPackageName, info.mVersionCode);
        // If no session exists for this package and version, nothing is reported; otherwise the
        // stored install type is reused, and an innerApk of 1 becomes true.
        if (install != null) {
            manager.updateInstallResult(info.mPackageName, info.mVersionCode, install.installType, (byte) 0, "", install.innerApk == 1);
        }
    }
}
