package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;

/**
 * Group 3, new downloads: wise switch on, Wi-Fi and charging.
 */
class Group3Condition extends WiseCondition {
    Group3Condition() {
        // Claims tasks of UI type WISE_NEW_DOWNLOAD. On Wi-Fi with the switch on but no charger, a
        // check reports FAIL_NOT_CHARGING.
        super(3, SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD, ThresholdCondition.SWITCH, ThresholdCondition.WIFI, ThresholdCondition.CHARGING);
    }
}
