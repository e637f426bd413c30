/*
 * Sets up the crash-reporting SDK and then wraps the process-wide default uncaught-exception
 * handler in TimeoutCrashHandler. init fixes the order: the wrapper is installed after the SDK is
 * set up, so it captures whatever default handler is in place at that point. The timeoutReported
 * flag is shared with TimeoutCrashHandler, which sets and reads it.
 */
package com.tencent.huanji.st.business;

import android.content.Context;
import android.os.Build;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.utils.FileUtils;

import java.io.File;

public class CrashReportManager extends BaseSTManagerV2 {
    /**
     * Set by TimeoutCrashHandler once a timeout crash has been handled, and read there to log
     * crashes that come afterwards.
     */
    static boolean timeoutReported = false;

    public static void init(boolean debugMode) {
        initCrashReport(debugMode);
        installUncaughtHandler();
    }

    private static void initCrashReport(boolean debugMode) {
        Context applicationContext = AstApp.getInstance().getApplicationContext();
        CrashReport.setLogAble(false, false);
        CrashReport.setCrashReportAble(true);
        // The phone GUID is read once here and used as both device id and user id; a GUID stored
        // later is not passed to the SDK.
        CrashReport.setDeviceId(applicationContext, Global.getPhoneGuid());
        CrashReport.setUserId(applicationContext, Global.getPhoneGuid());
        // The version string is formed as the version name and code, an underscore, then the build
        // number.
        CrashReport.setProductVersion(applicationContext, Global.getVersionNameAndCode()+"_"+Global.getBuildNo());
        com.tencent.feedback.eup.c createCrashConfig = CrashReportManager.createCrashConfig();
        CrashReport.initCrashReport(applicationContext, createCrashCallback(), createLogCallback(), debugMode, createCrashConfig);
        // The exception directory under the app root is created if missing; the mkdirs result is
        // not checked.
        String str = FileUtils.getRootDir() + "/exception";
        File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Native crash capture is initialised with this directory only on API level 8 and above.
        if (Build.VERSION.SDK_INT >= 8) {
            CrashReport.initNativeCrashReport(applicationContext, file.getAbsolutePath(), true);
        }
        CrashReport.setNativeCrashReportAble(true);
        com.tencent.feedback.a.a.a(applicationContext);
    }

    private static void installUncaughtHandler() {
        // Wrap the current default handler so timeout crashes are handled first
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new TimeoutCrashHandler(defaultHandler));
    }

    public static com.tencent.feedback.eup.b createCrashCallback() {
        return new CrashReportCallback();
    }

    public static com.tencent.feedback.b.b createLogCallback() {
        return new CrashLogCallback();
    }

    public static com.tencent.feedback.eup.c createCrashConfig() {
        com.tencent.feedback.eup.c config = new com.tencent.feedback.eup.c();
        config.a(false);
        return config;
    }

    @Override
    public byte getSTType() {
        return (byte) 1;
    }

    @Override
    public void flush() {
    }
}
