package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;

/**
 * Group 6, subscriptions: wise switch on, Wi-Fi and charging.
 */
class Group6Condition extends WiseCondition {
    Group6Condition() {
        // Claims tasks of UI type WISE_SUBSCRIPTION_DOWNLOAD. With the switch off, checking stops
        // at the first threshold and reports FAIL_SWITCH_OFF.
        super(6, SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD, ThresholdCondition.SWITCH, ThresholdCondition.WIFI, ThresholdCondition.CHARGING);
    }
}
