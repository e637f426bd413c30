package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;

/**
 * Group 1, self-update: wise switch on, Wi-Fi and charging.
 */
class Group1Condition extends WiseCondition {
    Group1Condition() {
        // Thresholds are checked in the order given, so with the switch off and no Wi-Fi the group
        // reports FAIL_SWITCH_OFF.
        super(1, SimpleDownloadInfo.UIType.WISE_SELF_UPDAET, ThresholdCondition.SWITCH, ThresholdCondition.WIFI, ThresholdCondition.CHARGING);
    }
}
