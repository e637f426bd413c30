package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;

/**
 * Group 5, booked downloads: wise switch on and Wi-Fi.
 */
class Group5Condition extends WiseCondition {
    Group5Condition() {
        // With no CHARGING threshold, a booked download may proceed on battery; only the switch
        // and Wi-Fi are checked, in that order.
        super(5, SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD, ThresholdCondition.SWITCH, ThresholdCondition.WIFI);
    }
}
