/*
 * Holds the state of one app download task, from creation through patch merging to install checks,
 * on top of SimpleDownloadInfo. fromAppModelWithType builds a task from a SimpleAppModel, copying
 * its URLs, sizes, hashes and channel data, and filling the statistics record through
 * fillStatInfo. After the download, tryMergeAndComplete moves a COMPLETE task to SUCC, merging a
 * patch first when sllUpdate is 1. The naming helpers build the paths the merge and install steps
 * share. The many state predicates read downloadState and finalFilePath to decide whether a task
 * is still usable, ready to install or worth downloading again.
 */
package com.tencent.huanji.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.halley.downloader.DownloaderTaskPriority;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.applink.AppLinkInfo;
import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.params.DownloadIntentKeys;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.protocol.jce.ApkDownUrl;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.apk.ApkPatchMerger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 应用下载信息对象
 */
public class ApkDownloadInfo extends SimpleDownloadInfo implements Cloneable, Comparable {
    public byte sourceType;
    public int sdkVersion;
    public AppLinkInfo appLinkInfo;
    // 版本号
    public int versionCode;
    public String launchParam;
    public int launchType;
    public String packageMark;
    public short extraFlag;
    // APP id
    public long appId = 0;
    // 版本ID
    public long apkId = 0;
    // 应用包名
    public String packageName = "";
    public String versionName = null;
    // patch的下载地址
    public List<String> sllApkUrlList = new ArrayList<String>();
    // patch的文件大小
    public long sllFileSize = 0;
    // patch的文件md5
    public String sllFileMd5 = "";
    // 是否为增量更新,0:否, 1:是
    public int sllUpdate = 0;
    /**
     * Kept apart from downloadUrls, which fromAppModelWithType fills from the model's plain URL
     * strings; this list is not set anywhere in this class.
     */
    public List<ApkDownUrl> apkUrlList = null;
    public boolean needReport = false;
    public long localFlag = 0;
    /**
     * 1 marks the task as an update of an installed app; isUpdateApk and getUpdateType test for
     * exactly 1, so any other value counts as a fresh download.
     */
    public int isUpdate = 0;
    // 下载对应应用的 signatrue
    public String signature = null;
    public String remark = "";
    public String extraData = null;
    public List<String> extraUrls = null;
    public String thirdPartyId = null;
    // 为false时统计信息使用本任务的渠道号
    public boolean keepChannel = false;
    public boolean isPaused = false;
    // 下载后是否自动安装
    public boolean autoInstall = true;
    public String hostAppId = "";
    /**
     * 宿主包名
     */
    public String hostPackageName = "";
    /**
     * 宿主版本号
     */
    public String hostVersionCode = "";
    /**
     * 主动请求的来源
     */
    public String via = "";
    /**
     * 宿主任务ID
     */
    public String taskId = "";
    /**
     * UIN号
     */
    public String uin = "";
    public String uinType = "";
    /**
     * 渠道号
     */
    public String channelId = "";
    /**
     * 用户行为的标识flag
     */
    public byte actionFlag = 0;
    /**
     * 启动的UI类型
     */
    public UIType uiType = UIType.NORMAL;
    /**
     * sdkId
     */
    public String sdkId = "";
    /**
     * 与当前版本兼容的最低版本
     */
    public int minQLauncherVersionCode = 0;
    /**
     * 与当前版本兼容的最高版本
     */
    public int maxQLauncherVersionCode = 0;
    /**
     * 首页主题兼容版本号
     */
    public int themeVersionCode = 0;
    /**
     * 首页主题灰度版本号
     */
    public int grayVersionCode = 0;
    /**
     * 是否静默安装
     */
    public boolean isSilent = false;
    public Object lock = new Object();
    // 是否已从Bundle读取宿主信息
    public boolean hasBundleExtra = false;
    public byte installFlag = 0;
    public int installType = 0;
    public int retryCount = 0;
    /** The app launch (session) the task was created in. */
    public long launchId = STConfig.launchId;
    private int priorityLevel = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), which builds a separate downloadExtra so the two objects do not
        // share it; every other field is as super.clone() returns it.
        return copy();
    }

    /**
     * Builds the name of the file being downloaded. Example: packageName "com.a", versionCode 5,
     * grayVersionCode 0 and no patch gives "com.a_5.apk"; with grayVersionCode 2 and sllUpdate 1
     * it gives "com.a_5_2.patch". A downloadType other than APK yields the bare package name.
     */
    public String getApkFileName() {
        String name = packageName;
        switch (downloadType) {
            case APK:
                if (grayVersionCode <= 0) {
                    if (isPatchUpdate()) {
                        name += "_" + versionCode + ".patch";
                    } else {
                        name += "_" + versionCode + ".apk";
                    }
                } else {
                    if (isPatchUpdate()) {
                        name += "_" + versionCode + "_" + grayVersionCode + ".patch";
                    } else {
                        name += "_" + versionCode + "_" + grayVersionCode + ".apk";
                    }
                }
                break;
            default:
                name = packageName;
                break;
        }
        return name;
    }

    /**
     * 文件存储路径
     */
    public static String getDownloadDir(DownloadType dType) {
        // The same APK directory is returned for every download type; the parameter does not
        // change the result.
        String downloadDir = FileUtils.getApkDir();
        return downloadDir;
    }

    /**
     * 获得增量合成文件名
     */
    public String getSecondApkFileName() {
        String name = packageName;
        if (grayVersionCode <= 0) {
            name = name + "_" + versionCode + "_2.apk";
        } else {
            name = name + "_" + versionCode + "_" + grayVersionCode + "_2.apk";
        }
        return name;
    }

    /**
     * Maps the task kind to a downloader priority: a plugin gets URGENT, an APK gets HIGH unless
     * its UI type is one of the wise types from isWiseUi (then NORMAL), and every other type gets
     * NORMAL.
     */
    public static DownloaderTaskPriority getPriority(DownloadType dType, UIType uiType) {
        DownloaderTaskPriority toPriority;
        switch (dType) {
            case APK:
                if (isWiseUi(uiType)) {
                    toPriority = DownloaderTaskPriority.NORMAL;
                } else {
                    toPriority = DownloaderTaskPriority.HIGH;
                }
                break;
            case PLUGIN:
                toPriority = DownloaderTaskPriority.URGENT;
                break;
            default:
                toPriority = DownloaderTaskPriority.NORMAL;
                break;
        }
        return toPriority;
    }

    /**
     * 根据本地文件是否存在, 判断任务是否有效.
     */
    public boolean isLocalFileExists() {
        String path = finalFilePath;
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Deprecated
    public boolean isAvailable() {
        return isAvailableOrFileExists();
    }

    /**
     * 任务未完成 或者 本地文件存在时, 视为有效的下载信息
     * @return {@code true} 任务信息有效, {@code false} 任务已完成且本地文件不存在
     */
    public boolean isAvailableOrFileExists() {
        // An unfinished task (see isNotFinished) is always counted as valid, whatever is on disk;
        // a finished one is valid only if finalFilePath is non-null and that file still exists.
        return isNotFinished() ? true : (finalFilePath == null ? false : new File(finalFilePath).exists());
    }

    @SuppressWarnings("WeakerAccess")
    public static ApkDownloadInfo fromAppModel(SimpleAppModel model, StatInfo statInfo) {
        return fromAppModelWithType(model, statInfo, UIType.NORMAL);
    }

    public static ApkDownloadInfo fromAppModelWithCallbacks(SimpleAppModel model, StatInfo statInfo,
        AppStateListener... appStateListeners) {
        // Listeners are registered under the model's download key before the task is built, so
        // nothing is registered when the model is null, and the method then returns null.
        if (model != null && appStateListeners != null) {
            for (AppStateListener listener : appStateListeners) {
                DownloadManager.getInstance().registerListener(model.getDownloadKey(), listener);
            }
        }
        return fromAppModelWithType(model, statInfo, UIType.NORMAL);
    }

    /**
     * Returns null for a null model. Priority is fixed at NORMAL here rather than taken from
     * getPriority, and taskGroup gets a random value from 1 to 3.
     */
    public static ApkDownloadInfo fromAppModelWithType(SimpleAppModel model, StatInfo statInfo, UIType uiType) {
        if (model == null)
            return null;
        ApkDownloadInfo dInfo = new ApkDownloadInfo();
        dInfo.uiType = uiType;
        dInfo.downloadType = DownloadType.APK;
        // The ticket identifies the task; when the model gives no download key the package name is
        // used, so two models without keys for the same package share a ticket.
        dInfo.ticket = model.getDownloadKey();
        // key为空时，以packageName作为KEY
        if (TextUtils.isEmpty(dInfo.ticket)) {
            dInfo.ticket = model.packageName;
        }
        LocalApkInfo app = ApkManager.getInstance().getInstalledApkInfo(model.packageName);
        dInfo.isUpdate = 0;
        dInfo.appId = model.appId;
        dInfo.apkId = model.apkId;
        dInfo.packageName = model.packageName;
        dInfo.appName = model.appName;
        dInfo.iconUrl = model.iconUrl;
        dInfo.versionName = model.versionName;
        dInfo.versionCode = model.versionCode;
        // When StringUtils.hasNonEmptyFirst rejects the model's URL list, the single apkUrl is
        // added instead, so downloadUrls gets exactly one entry in that case even if apkUrl is
        // empty.
        if (StringUtils.hasNonEmptyFirst(model.apkUrls)) {
            dInfo.downloadUrls.addAll(model.apkUrls);
        } else {
            dInfo.downloadUrls.add(model.apkUrl);
        }
        dInfo.fileSize = model.fileSize;
        dInfo.fileMd5 = model.fileMd5;
        dInfo.signature = model.signature;
        if (StringUtils.hasNonEmptyFirst(model.sllApkUrls)) {
            dInfo.sllApkUrlList.addAll(model.sllApkUrls);
        } else {
            dInfo.sllApkUrlList.add(model.sllApkUrl);
        }
        dInfo.sllFileSize = model.sllFileSize;
        dInfo.sllFileMd5 = model.sllFileMd5;
        dInfo.launchParam = model.launchParam;
        dInfo.launchType = model.launchType;
        if (statInfo != null) {
            // channelId must be set before fillStatInfo, which copies it into statInfo unless
            // keepChannel is set; it is set again below so it also holds when statInfo is null.
            dInfo.channelId = model.channelId;
            dInfo.fillStatInfo(statInfo);
        }
        dInfo.sdkVersion = model.sdkVersion;
        dInfo.localFlag = model.localFlag;
        // 下载优先级
        dInfo.downloadExtra.priority = DownloaderTaskPriority.NORMAL;
        dInfo.downloadExtra.taskGroup = randomGrayFlag(dInfo);
        // 渠道Id
        dInfo.channelId = model.channelId;
        // 灰度字段
        dInfo.grayVersionCode = model.grayVersionCode;
        // action flag
        dInfo.actionFlag = model.actionFlag;
        // sdkId
        dInfo.sdkId = model.sdkId;
        dInfo.appLinkInfo = model.appLinkInfo;
        // Q版本最低版本号
        dInfo.minQLauncherVersionCode = model.minQLauncherVersionCode;
        // Q版本最高版本号
        dInfo.maxQLauncherVersionCode = model.maxQLauncherVersionCode;
        // 首页主题兼容版本号
        dInfo.themeVersionCode = model.themeVersionCode;
        dInfo.sourceType = model.sourceType;
        dInfo.installFlag = model.installFlag;
        return dInfo;
    }

    /**
     * 随机取值1到3, 参数为空时返回0
     */
    public static int randomGrayFlag(ApkDownloadInfo apkDownloadInfo) {
        // nextInt(3) yields 0, 1 or 2, so a non-null argument always gives 1, 2 or 3; the argument
        // is only checked for null and its fields are never read.
        Random random = new Random();
        int ret = 0;
        if (apkDownloadInfo != null) {
            ret = random.nextInt(3) + 1;
        }
        return ret;
    }

    public ApkDownloadInfo copy() {
        ApkDownloadInfo o = null;
        try {
            // If super.clone() threw, the exception is only printed and o stays null.
            o = (ApkDownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        if (this.downloadExtra != null) {
            // downloadExtra is copied so that progress and taskGroup changes on the copy do not
            // reach the original.
            o.downloadExtra = this.downloadExtra.copy();
        }
        return o;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Same path that tryMergeAndComplete writes to finalFilePath before merging a patch, so the
     * two agree on where the merged APK lives.
     */
    public String getSavePath() {
        return getDownloadDir(this.downloadType) + File.separator + getSecondApkFileName();
    }

    /** The APK to install: the merged one for patch updates, else the downloaded file. */
    public String getApkFilePath() {
        // For a patch update filePath holds the downloaded patch, so the installable APK is the
        // merged file at getSavePath(); otherwise the download itself is the APK.
        return isPatchUpdate() ? getSavePath() : filePath;
    }

    /** The downloaded file (the patch for patch updates). */
    public String getSllFilePath() {
        return filePath;
    }

    /**
     * 下载完成后调用, 合成增量文件并更新下载状态
     * @return true 已进入下载成功状态；false 未完成或合成失败
     */
    public synchronized boolean tryMergeAndComplete() throws Exception {
        boolean isInstallStage = false;
        try {
            if (isFileDownloaded()) {
                LocalApkInfo apkInfo = ApkManager.getInstance().getInstalledApkInfo(packageName);
                if (apkInfo != null) {
                    String localFilePath = apkInfo.mLocalFilePath;
                }
                if (downloadState == DownloadState.COMPLETE) {
                    // 增量更新,需要合并文件
                    finalFilePath = getDownloadDir(downloadType) + File.separator + getSecondApkFileName();
                    if (sllUpdate == 1) {
                        // MERGING marks the merge as under way; on a non-zero merge result, or an
                        // exception, the state goes back to COMPLETE so a later call can try the
                        // merge again.
                        downloadState = DownloadState.MERGING;
                        // A result of 0 means the patch was merged; only then does the task reach
                        // SUCC with a finish time.
                        int verifyRes = ApkPatchMerger.mergePatch(this, finalFilePath, filePath);
                        if (verifyRes == 0) {
                            isInstallStage = true;
                            downloadState = DownloadState.SUCC;
                            finishTime = System.currentTimeMillis();
                        } else {
                            downloadState = SimpleDownloadInfo.DownloadState.COMPLETE;
                        }
                    } else {
                        // 全量更新不需要合并文件
                        finalFilePath = filePath;
                        isInstallStage = true;
                        downloadState = SimpleDownloadInfo.DownloadState.SUCC;
                        finishTime = System.currentTimeMillis();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 不抛异常
            if (downloadState == DownloadState.MERGING) {
                downloadState = DownloadState.COMPLETE;
            }
        }
        return isInstallStage;
    }

    /**
     * @return 下载文件是否存在
     */
    public boolean isFileDownloaded() {
        return !TextUtils.isEmpty(filePath) && ((new File(filePath)).exists());
    }

    /**
     * 在本地检查文件的可用性, 并相应更新信息.
     */
    public int checkLocalState() {
        // Returns 1 when a SUCC task still has its final file, 2 when ApkManager reports a usable
        // APK for this package, versionCode and grayVersionCode, and 0 otherwise.
        int fileOK = 0;
        if (downloadState == DownloadState.SUCC && !TextUtils.isEmpty(finalFilePath)) {
            if ((new File(finalFilePath)).exists()) {
                fileOK = 1;
            }
        } else {
            // Only APK tasks are checked this way; other types in states other than SUCC always
            // return 0.
            if (downloadType == DownloadType.APK) {
                String validPath = ApkManager.getInstance().isApkFileValid(packageName, versionCode, grayVersionCode);
                if (!TextUtils.isEmpty(validPath)) {
                    errorCode = 0;
                    // The APK found here is complete, so the task is marked a full update and
                    // points at that file, which keeps a later install from using the merged-patch
                    // path.
                    sllUpdate = 0;
                    finalFilePath = validPath;
                    finishTime = System.currentTimeMillis();
                    // A task already installing or installed keeps its state; only the file path,
                    // error code and finish time are refreshed.
                    if (downloadState != DownloadState.INSTALLED && downloadState != DownloadState.INSTALLING) {
                        downloadState = DownloadState.SUCC;
                    }
                    fileOK = 2;
                }
            }
        }
        return fileOK;
    }

    /**
     * 初始化一些信息
     */
    public void initStatus() {
        // createTime is kept if already set, so calling this again does not reorder the task in
        // compareTo; taskGroup, however, is drawn again on every call.
        createTime = (createTime == 0L) ? System.currentTimeMillis() : createTime;
        downloadExtra = (downloadExtra == null) ? new DownloadExtraInfo() : downloadExtra;
        downloadExtra.taskGroup = randomGrayFlag(this);
    }

    public boolean isUpdateApk() {
        return downloadType == DownloadType.APK && isUpdate == 1;
    }

    public boolean isMergedApk() {
        return downloadType == DownloadType.APK && sllUpdate == 1;
    }

    /*
     * 把当前任务置为全量更新，重置sllUpdate标识
     */
    public void resetSllUpdate() {
        sllUpdate = 0;
    }

    /**
     * Update codes: 3 for a patch update, 1 for a full update, and 2 when isUpdate is not 1,
     * whatever sllUpdate holds.
     */
    public int getUpdateType() {
        int updateType;
        if (isUpdate == 1) {
            updateType = isPatchUpdate() ? 3 : 1;
        } else {
            updateType = 2;
        }
        return updateType;
    }

    /**
     * 创建时间晚的排在前面
     */
    @Override
    public int compareTo(Object o) {
        if (o == null || !(o instanceof ApkDownloadInfo)) {
            return 1;
        }
        ApkDownloadInfo tmp = (ApkDownloadInfo) o;
        // Orders by createTime so that later-created tasks sort first. Tasks with equal createTime
        // compare as equal. Anything that is null or not an ApkDownloadInfo sorts after this one.
        return this.createTime > tmp.createTime ? -1 : (this.createTime < tmp.createTime ? 1 : 0);
    }

    @SuppressWarnings("unused")
    public void readFromBundle(Bundle bundle) {
        // A null bundle leaves every host field and hasBundleExtra unchanged.
        if (bundle == null)
            return;
        // Bundle.getString returns null for a missing key, so absent keys replace the "" defaults
        // with null.
        hostAppId = bundle.getString(DownloadIntentKeys.HOST_APP_ID);
        hostPackageName = bundle.getString(DownloadIntentKeys.HOST_PACKAGE_NAME);
        hostVersionCode = bundle.getString(DownloadIntentKeys.HOST_VERSION_CODE);
        via = bundle.getString(DownloadIntentKeys.VIA);
        taskId = bundle.getString(DownloadIntentKeys.TASK_ID);
        uin = bundle.getString(DownloadIntentKeys.UIN);
        uinType = bundle.getString(DownloadIntentKeys.UIN_TYPE);
        hasBundleExtra = true;
    }

    /**
     * Writes into this task's own statInfo; info only supplies the source values. The channel and
     * actionFlag lines run even when info is null.
     */
    public void fillStatInfo(StatInfo info) {
        if (!keepChannel) {
            statInfo.channelId = channelId;
        }
        statInfo.actionFlag = actionFlag;
        if (info == null)
            return;
        statInfo.scene = info.scene;
        statInfo.sourceScene = info.sourceScene;
        statInfo.modelType = info.modelType;
        statInfo.extraData = info.extraData;
        statInfo.callerUin = info.callerUin;
        statInfo.callerPackageName = info.callerPackageName;
        statInfo.callerVersionCode = info.callerVersionCode;
        statInfo.sourceModelType = info.sourceModelType;
        // Overwrites the actionFlag set above whenever info is given, so the task's own flag is
        // kept only when info is null.
        statInfo.actionFlag = info.actionFlag;
        statInfo.slotId = info.slotId;
        statInfo.sourceSceneSlotId = info.sourceSceneSlotId;
        if (!keepChannel) {
            statInfo.callerChannel = info.callerChannel;
        }
        statInfo.pushInfo = info.pushInfo;
        statInfo.searchId = info.searchId;
        statInfo.contentId = info.contentId;
        statInfo.recommendId = info.recommendId;
        // A trace id from the caller is kept; otherwise a new one is made, so a filled statInfo
        // always gets a trace id.
        if (!TextUtils.isEmpty(info.traceId)) {
            statInfo.traceId = info.traceId;
        } else {
            statInfo.traceId = STConfig.createTraceId();
        }
    }

    /**
     * 下载任务是否还没有完成下载
     */
    public boolean isNotFinished() {
        // Every state other than SUCC, INSTALLING and INSTALLED counts as unfinished, including
        // FAIL, COMPLETE and MERGING.
        return downloadState != SimpleDownloadInfo.DownloadState.SUCC
                && downloadState != SimpleDownloadInfo.DownloadState.INSTALLING
                && downloadState != SimpleDownloadInfo.DownloadState.INSTALLED;
    }

    /**
     * 安装中或已安装, 或者下载成功且包文件存在时返回true
     */
    public boolean isReadyToInstall() {
        // Differs from isFinishedAndExists: INSTALLING and INSTALLED return true even when the
        // package file is gone, and only SUCC needs the file at finalFilePath.
        boolean isReadyToInstall = false;
        if (downloadState == SimpleDownloadInfo.DownloadState.INSTALLING
                || downloadState == SimpleDownloadInfo.DownloadState.INSTALLED) {
            isReadyToInstall = true;
        } else if (downloadState == SimpleDownloadInfo.DownloadState.SUCC) {
            String path = finalFilePath;
            if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                isReadyToInstall = true;
            }
        }
        return isReadyToInstall;
    }

    /**
     * 下载成功的状态, 并且包文件存在时返回true
     */
    public boolean isFinishedAndExists() {
        boolean isFinishedAndExists = false;
        if (downloadState == SimpleDownloadInfo.DownloadState.SUCC
                || downloadState == SimpleDownloadInfo.DownloadState.INSTALLING
                || downloadState == SimpleDownloadInfo.DownloadState.INSTALLED) {
            String path = finalFilePath;
            if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                isFinishedAndExists = true;
            }
        }
        return isFinishedAndExists;
    }

    public boolean isWiseDownload() {
        // The same five UI types as isWiseUi; the no-Wi-Fi booking types are not among them.
        return uiType == UIType.WISE_APP_UPDATE || uiType == UIType.WISE_NEW_DOWNLOAD
                || uiType == UIType.WISE_SELF_UPDAET || uiType == UIType.WISE_BOOKING_DOWNLOAD
                || uiType == UIType.WISE_SUBSCRIPTION_DOWNLOAD;
    }

    public static boolean isWiseUi(UIType type) {
        return (type == UIType.WISE_APP_UPDATE || type == UIType.WISE_NEW_DOWNLOAD
                || type == UIType.WISE_SELF_UPDAET || type == UIType.WISE_BOOKING_DOWNLOAD
                || type == UIType.WISE_SUBSCRIPTION_DOWNLOAD);
    }

    public boolean isNoWifiBooking() {
        return uiType == UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD
                || uiType == UIType.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD;
    }

    public boolean isBookingDownload() {
        return uiType == UIType.WISE_BOOKING_DOWNLOAD;
    }

    public boolean isSkippable() {
        return false;
    }

    public boolean isPatchUpdate() {
        return sllUpdate == 1;
    }

    /**
     * True only for a non-null model whose versionCode is at least this task's, and then in either
     * of two cases. Case one: the task is finished with no file left, at least one channel is
     * non-empty, and the channels differ or one is null. Example: file deleted, model channel "x",
     * task channel "y" gives true. Case two: the task FAILED before any bytes arrived and is not a
     * no-Wi-Fi booking.
     */
    public boolean needsUpdate(SimpleAppModel simpleAppModel) {
        return simpleAppModel != null
                && simpleAppModel.versionCode >= versionCode
                && (((!isAvailableOrFileExists() && (!TextUtils.isEmpty(simpleAppModel.channelId) || !TextUtils
                        .isEmpty(channelId))) && (simpleAppModel.channelId == null || channelId == null
                                || !simpleAppModel.channelId.equals(channelId)))
                || (downloadState == DownloadState.FAIL
                        && (downloadExtra == null || downloadExtra.receivedBytes == 0)
                        && !isNoWifiBooking()));
    }

    public boolean isRetryFree() {
        // A task with no downloadExtra, or none received yet, has no partial data to lose by
        // starting over.
        return downloadExtra == null || downloadExtra.receivedBytes == 0L;
    }

    public boolean isAppUpdate() {
        return uiType == UIType.WISE_APP_UPDATE;
    }

    /**
     * 是否是增量更新
     */
    public boolean isSllUpdated() {
        return sllUpdate == 1;
    }

    /**
     * 设置增量更新标识 1表示是 0表示否
     */
    public void setSllUpdate(boolean status) {
        // Stores the flag as 1 or 0, the only values isPatchUpdate, isSllUpdated and isMergedApk
        // treat as distinct.
        this.sllUpdate = status ? 1 : 0;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    /**
     * 获取taskGroup
     */
    public int resolveTaskGroup() {
        // The state is resolved first because a task that is downloading or queued must keep the
        // group it started with; any other task has its group computed again.
        AppState state = DownloadModelUtils.resolveDownloadState(this, true,
                true);
        if (SimpleDownloadInfo.isDownloadingOrQueued(this, state)) {
            //正在下载或排队的任务，返回之前保存的taskGroup
            return downloadExtra.taskGroup;
        } else {
            return computeTaskGroup((SimpleDownloadInfo) this);
        }
    }

    @Override
    public String toString() {
        // Builds a one-line text of the main fields for logging; actionFlag is cast to int so it
        // prints as a number.
        return "DownloadInfo{" +
                "downloadState=" + downloadState +
                ", appId=" + appId +
                ", apkId=" + apkId +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", sllApkUrlList=" + sllApkUrlList +
                ", sllFileSize=" + sllFileSize +
                ", sllFileMd5='" + sllFileMd5 + '\'' +
                ", sllUpdate=" + sllUpdate +
                ", localFlag=" + localFlag +
                ", isUpdate=" + isUpdate +
                ", signatrue='" + signature + '\'' +
                ", autoInstall=" + autoInstall +
                ", hostAppId='" + hostAppId + '\'' +
                ", hostPackageName='" + hostPackageName + '\'' +
                ", hostVersionCode='" + hostVersionCode + '\'' +
                ", via='" + via + '\'' +
                ", taskId='" + taskId + '\'' +
                ", uin='" + uin + '\'' +
                ", uinType='" + uinType + '\'' +
                ", channelId='" + channelId + '\'' +
                ", actionFlag=" + (int) actionFlag +
                ", uiType=" + uiType +
                ", sdkId='" + sdkId + '\'' +
                ", minQLauncherVersionCode=" + minQLauncherVersionCode +
                ", maxQLauncherVersionCode=" + maxQLauncherVersionCode +
                ", themeVersionCode=" + themeVersionCode +
                ", grayVersionCode=" + grayVersionCode +
                ", installType=" + installType +
                '}';
    }
}
