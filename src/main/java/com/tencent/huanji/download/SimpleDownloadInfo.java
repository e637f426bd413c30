/*
 * Holds every field of a download task as public state shared by the proxy, the downloader
 * callbacks and the screens, plus static helpers that work out size and percent for display.
 * Progress has two sources: downloadExtra.receivedBytes counts the bytes saved, and progressInfo
 * holds the downloader's last report. Once progressInfo.totalLength is positive, it takes
 * precedence over the stored file sizes.
 */
package com.tencent.huanji.download;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.st.model.StatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Base of a download task: what to fetch, where it goes, its state and progress.
 */
public class SimpleDownloadInfo {
    private static final Random RANDOM = new Random();

    public DownloadType downloadType = DownloadType.APK;
    public DownloadState downloadState = DownloadState.INIT;
    /**
     * The key of the task everywhere: the proxy finds tasks by it, listeners register under it and
     * events are routed by it.
     */
    public String ticket;
    public String appName;
    public String iconUrl;
    public int iconType;
    public String iconLocalPath;
    public List<String> downloadUrls = new ArrayList<String>();
    public long fileSize;
    public String fileMd5;
    public String filePath;
    public String finalFilePath;
    public long createTime;
    public long finishTime;
    public int errorCode;
    public String errorInfo;
    public StatInfo statInfo = new StatInfo();
    public DownloadExtraInfo downloadExtra = new DownloadExtraInfo();
    public ProgressInfo progressInfo = new ProgressInfo();
    public BookingInfo bookingInfo;
    public boolean allowRecommend;
    // patch and host details, passed on to the patch merger
    public byte flag;
    public String patchUrl;
    public int patchBaseVersion;
    public int patchBaseFlag;
    public String extraParam;
    public String hostLaunchId;
    public String hostVersionType;

    public enum DownloadState {
        INIT, QUEUING, DOWNLOADING, PAUSED, USER_PAUSED, WAITTING_FOR_WIFI, FAIL, COMPLETE, MERGING, MERGING_PAUSED,
        SUCC, INSTALLING, INSTALLED, ILLEGAL
    }

    public enum DownloadType {
        APK, PLUGIN, APK_PATCH, VIDEO, FILE
    }

    public enum UIType {
        NORMAL, WISE_APP_UPDATE, WISE_NEW_DOWNLOAD, WISE_SELF_UPDAET, WISE_BOOKING_DOWNLOAD, WISE_SUBSCRIPTION_DOWNLOAD,
        WISE_NO_WIFI_BOOKING_DOWNLOAD, WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD
    }

    /** Live progress of a running download, as the downloader last reported it. */
    public static class ProgressInfo {
        public int percent;
        public long receivedLength;
        public long totalLength;
        public double speed;
        public String speedText = "";
    }

    public static class BookingInfo {
        public int value;
    }

    public static boolean isDownloadingOrQueued(ApkDownloadInfo info, AppState state) {
        return state == AppState.DOWNLOADING || state == AppState.QUEUING;
    }

    /** A new task group, 1 to 3. */
    public static int computeTaskGroup(SimpleDownloadInfo info) {
        // nextInt(3) gives 0 to 2, so the result is 1, 2 or 3, drawn afresh on each call.
        return RANDOM.nextInt(3) + 1;
    }

    public static boolean hasProgressForState(ApkDownloadInfo info, AppState state) {
        // False until the downloader has reported a positive total, so no progress is drawn
        // against an unknown size.
        return info != null && state == AppState.DOWNLOADING && info.progressInfo.totalLength > 0;
    }

    /** Size of what is downloaded: the patch for patch updates, else the whole APK. */
    public static long getTotalSize(ApkDownloadInfo info) {
        if (info == null) {
            return 0;
        }
        // Example: a patch update with an sllFileSize of 3 MB and a fileSize of 40 MB returns 3 MB
        // before the first report, and the reported totalLength after it.
        if (info.progressInfo.totalLength > 0) {
            return info.progressInfo.totalLength;
        }
        return info.isPatchUpdate() ? info.sllFileSize : info.fileSize;
    }

    /** Percent downloaded, 0 to 100. */
    public static int getProgress(ApkDownloadInfo info) {
        if (info == null) {
            return 0;
        }
        // A finished task shows 100 whatever its byte counts say.
        if (!info.isNotFinished()) {
            return 100;
        }
        long total = getTotalSize(info);
        // Example: 512 KB received of 2048 KB gives 25. An unknown total gives 0, and min holds a
        // receivedBytes larger than the total at 100.
        return total <= 0 ? 0 : (int) Math.min(100, info.downloadExtra.receivedBytes * 100 / total);
    }
}
