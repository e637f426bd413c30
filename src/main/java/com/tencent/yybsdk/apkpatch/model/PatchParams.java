/*
 * An immutable bundle of one patch task's download-side values. The constructor copies each
 * argument into the final field of the same name, in declaration order, and nothing is checked,
 * defaulted or derived.
 */
package com.tencent.yybsdk.apkpatch.model;

/**
 * What the download side knows about a patch task, for the merge statistics.
 */
public class PatchParams {
    public final String ticket;
    public final String packageName;
    public final long appId;
    public final long apkId;
    public final int baseVersionCode;
    public final String baseVersionName;
    public final int versionCode;
    public final String versionName;
    public final long fileSize;
    public final long patchSize;
    public final int patchBaseVersion;
    public final int patchBaseFlag;
    public final int errorCode;
    public final String uiType;
    public final String extraParam;
    public final String hostLaunchId;
    public final String packageMark;
    public final String patchUrl;
    public final String flag;

    /**
     * Several neighbouring parameters share a type, such as baseVersionCode and versionCode,
     * fileSize and patchSize, and most of the Strings. Arguments passed in the wrong order
     * therefore still compile and are stored as given. Null Strings are kept as null.
     */
    public PatchParams(String ticket, String packageName, long appId, long apkId, int baseVersionCode,
                       String baseVersionName, int versionCode, String versionName, long fileSize, long patchSize,
                       int patchBaseVersion, int patchBaseFlag, int errorCode, String uiType, String extraParam,
                       String hostLaunchId, String packageMark, String patchUrl, String flag) {
        this.ticket = ticket;
        this.packageName = packageName;
        this.appId = appId;
        this.apkId = apkId;
        this.baseVersionCode = baseVersionCode;
        this.baseVersionName = baseVersionName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.fileSize = fileSize;
        this.patchSize = patchSize;
        this.patchBaseVersion = patchBaseVersion;
        this.patchBaseFlag = patchBaseFlag;
        this.errorCode = errorCode;
        this.uiType = uiType;
        this.extraParam = extraParam;
        this.hostLaunchId = hostLaunchId;
        this.packageMark = packageMark;
        this.patchUrl = patchUrl;
        this.flag = flag;
    }
}
