/*
 * Thin logcat wrapper at debug level.
 */
package com.tencent.huanji.utils;

import android.util.Log;

/**
 * Debug-level logcat output of the data-transfer code.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.d.
        Log.d(tag, String.valueOf(msg));
    }
}
