/*
 * Routes every level to android.util.Log under the caller's tag. d and log are aliases of debug,
 * and String.valueOf turns a null message into the text "null".
 */
package com.tencent.yybsdk.apkpatch.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A record meant for the named log file; it goes to the log under the file's name. */
    public static void writeLog(String tag, String fileName, String msg) {
        // No file is written. For example, writeLog("T", "a.log", "done") logs "a.log: done" at
        // info level under T.
        Log.i(tag, fileName + ": " + msg);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
