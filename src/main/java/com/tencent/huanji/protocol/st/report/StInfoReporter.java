/*
 * Filters statistics events per list instance before forwarding them to StReporter.
 */
package com.tencent.huanji.protocol.st.report;

import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STStateUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Reporter of one list: an exposure (action 100) of the same slot, status and app is reported once,
 * however often the row is bound; other actions always go out.
 */
public class StInfoReporter {
    private final Set<String> exposed = new HashSet<>();

    public void report(STInfoV2 info) {
        if (info == null) {
            return;
        }
        if (info.actionId == 100) {
            // The check-and-add is locked, so of two concurrent binds with one key only one
            // reports; add returns false for a key already seen.
            synchronized (exposed) {
                if (!exposed.add(STStateUtil.buildKey(info.getSlotId(), info.status) + "_" + info.appId)) {
                    return;
                }
            }
            // Only a first exposure is stamped with the flag and the current time.
            info.hasExposure = true;
            info.latestExposureTime = System.currentTimeMillis();
        }
        StReporter.report(info);
    }
}
