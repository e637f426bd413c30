/*
 * A public, mutable record that callers fill in field by field as a patch task runs. Nothing here
 * derives one field from another. toString prints only the identifying, result and cost fields
 * plus the stage counters.
 */
package com.tencent.yybsdk.apkpatch.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The statistics record of one patch task.
 */
public class TaskInfo {
    public String taskId;
    public String packageName;
    public int versionCode;
    public int oldVersionCode;
    public int updateType;
    public String versionName;
    public int patchType;
    public String channel;
    public String source;
    public String url;
    public String extra;
    public String patchPath;
    public String oldApkPath;
    public String newApkPath;
    public long downloadStartTime;
    public long downloadEndTime;
    public long totalSize;
    public long downloadedSize;
    public long patchedSize;
    public long apkSize;
    public long patchSize;
    public long oldApkSize;
    public long newApkSize;
    public long startTime;
    public long endTime;
    public long mergeCost;
    public long patchCost;
    public long readCost;
    public int patchStep;
    public int retryCount;
    public long freeSpace;
    public int errorCode;
    public String errorMessage;
    public int algorithm;
    public int resultCode;
    public int entryCount;
    public int lastEntryIndex;
    public int resumeEntryIndex;
    public String patchExtra;
    public byte[] baseApkDigest;
    public byte[] patchApkCutEocdDigest;
    public String serverApkCutEocdMd5 = "";
    /**
     * Four stage counters exist from construction. The reference is final, but the ArrayList can
     * still grow or have elements replaced.
     */
    public final List<ReportData> stageReports = new ArrayList<>(
            Arrays.asList(new ReportData(), new ReportData(), new ReportData(), new ReportData()));

    @Override
    public String toString() {
        // stageReports prints through the list's toString, with each element shown as its
        // counters, e.g. stages=[1,0,0,0,0,0,0, 0,0,0,0,0,0,0, ...].
        return "TaskInfo{" + taskId + ", " + packageName + ", algorithm=" + algorithm + ", result=" + resultCode
                + ", error=" + errorCode + " " + errorMessage + ", entries=" + entryCount + ", last=" + lastEntryIndex
                + ", resumed=" + resumeEntryIndex + ", cost=" + mergeCost + ", stages=" + stageReports + "}";
    }
}
