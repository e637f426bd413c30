/*
 * Matches tasks by isNoWifiBooking instead of UI type, so the UI type given to the parent plays no
 * part in matching. Only Wi-Fi is checked, so the switch and charging never hold these downloads
 * back.
 */
package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;

/**
 * Group 7, downloads waiting for Wi-Fi (both no-Wi-Fi booking kinds): Wi-Fi.
 */
class Group7Condition extends WiseCondition {
    Group7Condition() {
        super(7, SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD, ThresholdCondition.WIFI);
    }

    @Override
    boolean isGroupTask(ApkDownloadInfo info) {
        return info.isNoWifiBooking();
    }
}
