/*
 * Sends one stat event per check. OK and OK_CONTINUE_DOWNLOAD count as success and every other
 * code as failure. The extras are the group, the code's name and the action ordinal; for example
 * group 2, FAIL_NO_WIFI and action 4 give "2", "FAIL_NO_WIFI" and "4".
 */
package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_RESULT_CODE;
import com.tencent.huanji.utils.ActionStatUtils;

class WiseDownloadReporter {
    /** Records how a group's condition check came out for a trigger action (its ordinal). */
    static void report(int group, CONDITION_RESULT_CODE code, int action) {
        boolean ok = code == CONDITION_RESULT_CODE.OK || code == CONDITION_RESULT_CODE.OK_CONTINUE_DOWNLOAD;
        ActionStatUtils.report("wise_download_condition", ok,
                new String[]{String.valueOf(group), String.valueOf(code), String.valueOf(action)});
    }
}
