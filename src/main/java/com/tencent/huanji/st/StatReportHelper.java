package com.tencent.huanji.st;

import com.tencent.huanji.Global;

public class StatReportHelper {

    /**
     * Info sent with each report item: "phoneGuid_sessionId".
     */
    public static String getReportInfo() {
        return Global.getPhoneGuidOrEmpty() + "_" + STConfig.sessionId;
    }
}
