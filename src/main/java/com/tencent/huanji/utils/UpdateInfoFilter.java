/*
 * Decides whether an update record or an update download task still applies, comparing it against
 * the version ApkManager knows locally for the package.
 */
package com.tencent.huanji.utils;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;

/**
 * Whether an update still applies to the installed app: the app is installed with an older
 * version (and, for a patch, with the version the patch starts from).
 */
public class UpdateInfoFilter {
    public static boolean isValid(AppUpdateInfo info) {
        LocalApkInfo local = ApkManager.getInstance().getLocalApkInfo(info.packageName);
        // A package not known locally means the update does not apply. An equal or newer local
        // version is also rejected; for example, local 120 against update 120 gives false.
        return local != null && local.mVersionCode < info.versionCode;
    }

    /** Tasks that are not updates always pass. */
    public static boolean accept(ApkDownloadInfo info) {
        // isUpdate equal to 1 marks an update; any other value skips all version checks.
        if (info.isUpdate != 1) {
            return true;
        }
        LocalApkInfo local = ApkManager.getInstance().getLocalApkInfo(info.packageName);
        // A patch needs the exact base version: with patchBaseVersion 118 and local 119 the task
        // is rejected. A base of 0 or below imposes no limit.
        return local != null && local.mVersionCode < info.versionCode
                && (!info.isSllUpdated() || info.patchBaseVersion <= 0 || info.patchBaseVersion == local.mVersionCode);
    }
}
