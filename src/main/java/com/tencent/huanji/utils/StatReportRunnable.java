/*
 * Runnable that collects fixed device and app fields plus caller-supplied extras into a string
 * map, then passes it to the static a.a call with the event name, success flag and cost time.
 */
package com.tencent.huanji.utils;

import com.tencent.beacon.event.a;
import com.tencent.huanji.Global;

import java.util.HashMap;
import java.util.Map;

final class StatReportRunnable implements Runnable {
    final boolean success;
    final String[] extras;
    final String eventName;
    final long costTime;
    final boolean realTime;

    StatReportRunnable(boolean success, String[] extras, String eventName, long costTime, boolean realTime) {
        this.success = success;
        this.extras = extras;
        this.eventName = eventName;
        this.costTime = costTime;
        this.realTime = realTime;
    }

    @Override
    public void run() {
        Map<String, String> beaconParaMap = new HashMap<String, String>();
        // Keys B1 to B5 are filled the same way on every run; extras continue the B-numbered keys
        // further on.
        beaconParaMap.put("B1", Global.getQuaPrefix());
        beaconParaMap.put("B2", Global.getPhoneGuid());
        beaconParaMap.put("B3", DeviceInfo.getDeviceId());
        beaconParaMap.put("B4", String.valueOf(success));
        beaconParaMap.put("B5", a.d());
        if (extras != null) {
            // Extras start at B8, so B6 and B7 stay unset; e.g. two extras become B8 and B9 in
            // array order.
            int i = 8;
            for (String j : extras) {
                beaconParaMap.put("B" + i, j);
                i++;
            }
        }
        a.a(eventName, success, costTime, -1L, beaconParaMap, true);
    }
}
