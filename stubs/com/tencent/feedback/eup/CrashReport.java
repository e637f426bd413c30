// Stand-in for the Tencent crash SDK (com.tencent.feedback.eup.CrashReport): records uncaught Java crashes in files.
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * initCrashReport installs an uncaught-exception handler that writes each crash, with the
 * callback's extra text, to files/crash_record/crash_TIME.txt and then passes it on.
 */
public class CrashReport {
    private static boolean logAble;
    private static boolean logcat;
    private static boolean crashReportAble = true;
    private static boolean nativeCrashReportAble;
    private static String deviceId = "";
    private static String userId = "";
    private static String productVersion = "";
    private static File nativeCrashDir;
    private static Context appContext;
    private static b crashCallback;
    private static com.tencent.feedback.b.b logCallback;
    private static c config = new c();
    private static Thread.UncaughtExceptionHandler handler;

    public static File getRecordDir(Context context) {
        return new File(context.getFilesDir(), "crash_record");
    }

    /**
     * logAble sends the SDK's log lines to the log callback, logcat also to logcat.
     */
    public static void setLogAble(boolean logAble, boolean logcat) {
        CrashReport.logAble = logAble;
        CrashReport.logcat = logcat;
    }

    public static void setCrashReportAble(boolean able) {
        crashReportAble = able;
    }

    public static void setNativeCrashReportAble(boolean able) {
        nativeCrashReportAble = able;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setProductVersion(Context context, String version) {
        productVersion = version;
    }

    public static synchronized void initCrashReport(Context context, b callback, com.tencent.feedback.b.b log, boolean debug, c crashConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        crashCallback = callback;
        logCallback = log;
        if (crashConfig != null) {
            config = crashConfig;
        }
        if (handler == null) {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            handler = (thread, ex) -> {
                handleCrash(thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        log("crash report started, debug " + debug);
    }

    /**
     * Native crashes cannot happen in this stand-in; the directory for their records is made.
     */
    public static void initNativeCrashReport(Context context, String dir, boolean debug) {
        nativeCrashDir = new File(dir);
        nativeCrashDir.mkdirs();
        log("native crash records in " + nativeCrashDir + ", enabled " + nativeCrashReportAble);
    }

    /**
     * This stub only writes each crash to files on the device and sends nothing anywhere, unlike
     * the real crash SDK, which uploads crash reports to its server.
     */
    private static void handleCrash(Thread thread, Throwable ex) {
        if (!crashReportAble || appContext == null) {
            return;
        }
        long time = System.currentTimeMillis();
        String type = ex.getClass().getName();
        String address = String.valueOf(ex.getMessage());
        String stack = Log.getStackTraceString(ex);
        try {
            String extra = null;
            byte[] extraData = null;
            if (crashCallback != null) {
                crashCallback.a(false);
                extra = crashCallback.b(false, type, address, stack, 0, time);
                extraData = crashCallback.a(false, type, address, stack, 0, time);
                if (!crashCallback.a(false, type, address, stack, 0, time, "", "", "")) {
                    return;
                }
            }
            File dir = getRecordDir(appContext);
            dir.mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "crash_" + time + ".txt")), StandardCharsets.UTF_8)) {
                out.write("time:" + time + "\nthread:" + thread.getName() + "\ndeviceId:" + deviceId + "\nuserId:" + userId
                        + "\nproductVersion:" + productVersion + "\ntype:" + type + "\nmessage:" + address + "\nstack:\n" + stack
                        + "\nextra:\n" + (extra == null ? "" : extra));
            }
            if (extraData != null && config.storeExtraData) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + time + ".dat"))) {
                    out.write(extraData);
                }
            }
            log("crash recorded: " + type);
            if (crashCallback != null) {
                crashCallback.b(false);
            }
        } catch (IOException | RuntimeException e) {
            log("crash record failed: " + e);
        }
    }

    private static void log(String msg) {
        if (logAble && logCallback != null) {
            logCallback.a("CrashReport", msg);
        }
        if (logcat) {
            Log.d("CrashReport", msg);
        }
    }
}
