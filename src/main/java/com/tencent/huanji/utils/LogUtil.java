/*
 * Thin wrappers over android.util.Log. debug, d and log all write at debug level, info and error
 * write at their own levels, and logError also logs a throwable's stack trace. The one-argument
 * forms use TAG.
 */
package com.tencent.huanji.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logcat output under the app's tags; one-argument forms use the tag "huanji".
 */
public class LogUtil {
    private static final String TAG = "huanji";
    /**
     * The application context, set by AstApp.onCreate.
     */
    public static Context appContext;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log's print methods reject a
        // null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
