/*
 * Each subclass gives a group number, the UI type whose downloads it claims, and an ordered list
 * of shared thresholds. Start checks test the thresholds and then look for an unfinished task of
 * the group. Pause checks first feed the trigger action into ThresholdCondition's static charging
 * state. After a condition or task change with a threshold unmet, the group posts a state message
 * carrying its number to the WiseDownloadManager singleton.
 */
package com.tencent.huanji.module.wisedownload;

import android.os.Bundle;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_RESULT_CODE;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_TRIGGER_ACTION;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_TYPE;

/**
 * A condition group: the thresholds its wise downloads need, and which tasks are its own. A group
 * may start when every threshold is met and it has a task to download; it must pause as soon as
 * one threshold is not met.
 */
public abstract class WiseCondition {
    private final int group;
    private final SimpleDownloadInfo.UIType uiType;
    private final ThresholdCondition[] thresholds;

    WiseCondition(int group, SimpleDownloadInfo.UIType uiType, ThresholdCondition... thresholds) {
        this.group = group;
        this.uiType = uiType;
        this.thresholds = thresholds;
    }

    boolean isGroupTask(ApkDownloadInfo info) {
        return info.uiType == uiType;
    }

    public CONDITION_RESULT_CODE checkStartConditions() {
        // Thresholds come first, so a group with an unmet threshold returns that failure without
        // scanning tasks.
        CONDITION_RESULT_CODE code = checkThresholds();
        if (code != CONDITION_RESULT_CODE.OK) {
            return code;
        }
        // Null entries are skipped. A task of the group in any state other than SUCC, INSTALLING
        // or INSTALLED is enough to return OK.
        for (ApkDownloadInfo info : DownloadProxy.getInstance().getTasksByType(SimpleDownloadInfo.DownloadType.APK)) {
            if (info != null && isGroupTask(info) && info.downloadState != SimpleDownloadInfo.DownloadState.SUCC
                    && info.downloadState != SimpleDownloadInfo.DownloadState.INSTALLING
                    && info.downloadState != SimpleDownloadInfo.DownloadState.INSTALLED) {
                return CONDITION_RESULT_CODE.OK;
            }
        }
        // Reached only with every threshold OK, so FAIL_NO_TASK means conditions are met but
        // nothing is left to download.
        return CONDITION_RESULT_CODE.FAIL_NO_TASK;
    }

    /** True when, after this action, a threshold is no longer met. */
    public boolean checkPauseConditions(CONDITION_TRIGGER_ACTION action, Bundle bundle) {
        // The update is static, so a BATTERY_CHANGED bundle passed here changes the charging state
        // every group sees.
        ThresholdCondition.update(action, bundle);
        return checkThresholds() != CONDITION_RESULT_CODE.OK;
    }

    /** A switch changed: the group's downloads stop when its thresholds are no longer met. */
    public void onConditionChanged(CONDITION_TYPE type) {
        if (checkThresholds() != CONDITION_RESULT_CODE.OK) {
            WiseDownloadManager.getInstance().sendStateMessage(1108, group, -1);
        }
    }

    public void onTaskChanged(DownloadTask task) {
        // Tasks of other groups are ignored before any threshold is checked.
        if (isGroupTask(task.info) && checkThresholds() != CONDITION_RESULT_CODE.OK) {
            WiseDownloadManager.getInstance().sendStateMessage(1108, group, -1);
        }
    }

    private CONDITION_RESULT_CODE checkThresholds() {
        // An empty list yields OK. Example: SWITCH, WIFI, CHARGING with the switch on and no Wi-Fi
        // returns FAIL_NO_WIFI and never checks charging.
        for (ThresholdCondition threshold : thresholds) {
            CONDITION_RESULT_CODE code = threshold.check();
            if (code != CONDITION_RESULT_CODE.OK) {
                return code;
            }
        }
        return CONDITION_RESULT_CODE.OK;
    }
}
