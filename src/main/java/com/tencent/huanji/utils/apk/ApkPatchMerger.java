/*
 * Rebuilds a new APK by applying a downloaded patch to the installed APK of the same package,
 * running the patch SDK synchronously on the calling thread.
 */
package com.tencent.huanji.utils.apk;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.yybsdk.apkpatch.PatchCallable;
import com.tencent.yybsdk.apkpatch.PatchManager;
import com.tencent.yybsdk.apkpatch.PatchTask;
import com.tencent.yybsdk.apkpatch.progress.PatchFileProgress;
import com.tencent.yybsdk.apkpatch.storage.impl.PatchStorage;

import java.io.File;

public class ApkPatchMerger {
    /**
     * Makes the new APK at outPath from the installed APK and the patch, on the calling thread. A
     * finished merge (the patch manager renames its output into place only on success) is kept.
     * Returns 0 on success, otherwise the merge's final state (-1 when the app is not installed).
     */
    public static int mergePatch(ApkDownloadInfo info, String outPath, String patchPath) {
        // Any non-empty output file is taken as a finished merge and reused without running the
        // patch again.
        if (new File(outPath).length() > 0) {
            return 0;
        }
        LocalApkInfo base = ApkManager.getInstance().getInstalledApkInfo(info.packageName);
        // The installed APK file is the patch base, so without it nothing can be merged.
        if (base == null) {
            return -1;
        }
        PatchFileProgress patch = new PatchFileProgress(patchPath);
        long size = new File(patchPath).length();
        // The patch is reported as fully received (size of size) because it is already complete on
        // disk.
        patch.onProgress(size, size);
        // The ticket and flag come from the download task, and the base is the installed APK's
        // file path.
        PatchTask task = new PatchTask(info.ticket, base.mLocalFilePath, patch, outPath, info.flag, null);
        PatchCallable callable = new PatchCallable(task, PatchManager.getInstance(), new PatchStorage(AstApp.getInstance()));
        int status = callable.patch();
        // State 7 maps to success (0); every other state is returned unchanged.
        return status == 7 ? 0 : status;
    }
}
