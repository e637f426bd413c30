/*
 * Immutable description of one patch job: the input paths, the output path and, when patch
 * parameters are given, a TaskRequest filled for reporting. The constructor derives everything
 * else from its arguments, so it needs a non-null patchInputStream with a file path.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.model.PatchParams;
import com.tencent.yybsdk.apkpatch.progress.PatchFileProgress;
import com.tencent.yybsdk.apkpatch.report.TaskRequest;

import java.io.File;

/**
 * One merge: the old APK plus the patch read through patchInputStream give newApkPath. A source
 * type of 32 means the patch file is gzip-compressed.
 */
public class PatchTask {
    public final String taskId;
    public final String oldApkPath;
    public final PatchFileProgress patchInputStream;
    public final File sourceFile;
    public final String newApkPath;
    public final String outputPath;
    public final int sourceType;
    public final TaskRequest reportKey;

    public PatchTask(String taskId, String oldApkPath, PatchFileProgress patchInputStream, String newApkPath,
                     int sourceType, PatchParams params) {
        this.taskId = taskId;
        this.oldApkPath = oldApkPath;
        this.patchInputStream = patchInputStream;
        // The patch file is taken from patchInputStream's path, which reportKey.patchPath also
        // records.
        this.sourceFile = new File(patchInputStream.getFilePath());
        this.newApkPath = newApkPath;
        this.outputPath = newApkPath;
        this.sourceType = sourceType;
        // Without PatchParams, reportKey stays null, so code that reports must check for it;
        // outputPath always equals newApkPath.
        if (params == null) {
            reportKey = null;
        } else {
            // Names differ between the two objects: baseVersionCode becomes oldVersionCode,
            // patchBaseFlag becomes patchType, uiType becomes source and extraParam becomes extra.
            reportKey = new TaskRequest();
            reportKey.taskId = taskId;
            reportKey.packageName = params.packageName;
            reportKey.versionCode = params.versionCode;
            reportKey.versionName = params.versionName;
            reportKey.oldVersionCode = params.baseVersionCode;
            reportKey.patchType = params.patchBaseFlag;
            reportKey.apkSize = params.fileSize;
            reportKey.patchSize = params.patchSize;
            reportKey.source = params.uiType;
            reportKey.url = params.patchUrl;
            reportKey.extra = params.extraParam;
            reportKey.patchPath = patchInputStream.getFilePath();
            reportKey.oldApkPath = oldApkPath;
            reportKey.newApkPath = newApkPath;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        // reportKey and outputPath are left out of this text.
        return "PatchTask{" + taskId + ", old=" + oldApkPath + ", patch=" + sourceFile + ", new=" + newApkPath
                + ", sourceType=" + sourceType + "}";
    }
}
