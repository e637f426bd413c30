/*
 * Mutable record of one merge's progress. The three final paths fix which merge it belongs to,
 * while the entry count, output position and status are public fields updated in place and shown
 * by toString.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * Where a merge stands: entries done and the output position after them, and the task status.
 */
public class ProgressInfo {
    public final String oldApkPath;
    public final String patchPath;
    public final String newApkPath;
    public int successEntryCount;
    public long successFilePosition;
    public int status;

    public ProgressInfo(String oldApkPath, String patchPath, String newApkPath) {
        this.oldApkPath = oldApkPath;
        this.patchPath = patchPath;
        this.newApkPath = newApkPath;
    }

    @Override
    public String toString() {
        return "ProgressInfo{entries=" + successEntryCount + ", position=" + successFilePosition + ", status=" + status + "}";
    }
}
