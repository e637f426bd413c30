/*
 * Writes a tag and message to logcat at info level, then hands them on with the message under the
 * key B1.
 */
package com.tencent.huanji.st;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs a statistics event and reports it to Beacon under the tag as event name.
 */
public class STLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
        Map<String, String> params = new HashMap<>();
        params.put("B1", msg);
        com.tencent.beacon.event.a.onUserAction(tag, true, 0L, 0L, params, true);
    }
}
