package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;

/**
 * Group 2, app updates: wise switch on, Wi-Fi and charging.
 */
class Group2Condition extends WiseCondition {
    Group2Condition() {
        // Tasks are matched by UI type WISE_APP_UPDATE alone. A failed check reports the first
        // unmet threshold, checking switch, then Wi-Fi, then charging.
        super(2, SimpleDownloadInfo.UIType.WISE_APP_UPDATE, ThresholdCondition.SWITCH, ThresholdCondition.WIFI, ThresholdCondition.CHARGING);
    }
}
