/*
 * Mutable record of one patch download with public fields. Its defaults are type APK_PATCH, normal
 * UI, state INIT, and empty url list, stats and progress objects. create() fills the minimum for a
 * new download: package, display name, one url, and a key derived from the package.
 */
package com.tencent.huanji.apkpatchgear.model;

import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.model.AbstractDownloadInfo;
import com.tencent.huanji.st.model.StatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A patch download for a received APK: where the patch comes from, the base APK it applies to,
 * and where the download stands.
 */
public class ApkPatchDownInfo extends AbstractDownloadInfo {
    public String packageName;
    public String name;
    public List<String> urls = new ArrayList<>();
    public short urlType;
    public long appId;
    public long apkId;
    public int versionCode;
    public int sourceVersionCode;
    public String signature;
    public long fileSize;
    public byte flag;
    public String downloadTicket;
    public String defaultTicket;
    public String channelId;
    public String extraData;
    public int sceneId;
    public String localFilePath;
    public String filePath;
    public String fileName;
    public String downloadExtra;
    public SimpleDownloadInfo.DownloadType downloadType = SimpleDownloadInfo.DownloadType.APK_PATCH;
    public SimpleDownloadInfo.UIType uiType = SimpleDownloadInfo.UIType.NORMAL;
    public StatInfo statInfo = new StatInfo();
    public DownState state = DownState.INIT;
    public int errorCode;
    public long finishTime;
    public SimpleDownloadInfo.ProgressInfo progress = new SimpleDownloadInfo.ProgressInfo();

    /**
     * The url is added as given; a null url ends up as a null list element.
     */
    public static ApkPatchDownInfo create(String packageName, String name, String url) {
        ApkPatchDownInfo info = new ApkPatchDownInfo();
        info.packageName = packageName;
        info.name = name;
        info.urls.add(url);
        // Both keys become the package name plus "_patch", for example "a.b_patch". Because the
        // key depends only on the package, two patches for the same package share one key in
        // PatchDownloadManager's map.
        info.defaultTicket = packageName + "_patch";
        info.downloadTicket = info.defaultTicket;
        return info;
    }
}
