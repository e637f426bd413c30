/*
 * Classifies downloads by UI type alone into two disjoint wise kinds; a null task belongs to
 * neither.
 */
package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo.UIType;

public class WiseDownloadUtils {
    /** A wise download of a new app: new download, booking or subscription. */
    public static boolean isWiseDownloadTask(ApkDownloadInfo task) {
        // A no-Wi-Fi booking counts here only when its UI type is one of these three, because
        // isNoWifiBooking is not consulted.
        return task != null && (task.uiType == UIType.WISE_NEW_DOWNLOAD || task.uiType == UIType.WISE_BOOKING_DOWNLOAD
                || task.uiType == UIType.WISE_SUBSCRIPTION_DOWNLOAD);
    }

    /** A wise update: of an installed app or of this app. */
    public static boolean isWiseUpdateTask(ApkDownloadInfo task) {
        return task != null && (task.uiType == UIType.WISE_APP_UPDATE || task.uiType == UIType.WISE_SELF_UPDAET);
    }
}
