/*
 * Public, mutable fields that a caller sets to describe one patch task. The class has no
 * behaviour, and many of its names match fields of TaskInfo.
 */
package com.tencent.yybsdk.apkpatch.report;

/**
 * What a patch task is, for its statistics record.
 */
public class TaskRequest {
    public String taskId;
    public String packageName;
    public int versionCode;
    public int oldVersionCode;
    public int updateType;
    public String versionName;
    public int patchType;
    public String channel;
    public long patchSize;
    public long apkSize;
    public String source;
    public String patchPath;
    public String oldApkPath;
    public String newApkPath;
    public String url;
    public String extra;
}
