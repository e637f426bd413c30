/*
 * Reports whether the accessibility feature can be used and whether its service is switched on and
 * bound, and ends a waiting auto-set flow once the service connects.
 */
package com.tencent.huanji.accessibility;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.autoset.AutoSetHandler;
import com.tencent.huanji.utils.DeviceInfo;

/**
 * State of the app's accessibility service: switched on in the system settings, and bound.
 */
public class AccessibilityHelper {

    public static boolean isSupported() {
        // Devices below SDK level 16 report no support.
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    /** The service is switched on in the system accessibility settings. */
    public static boolean isServiceEnabled() {
        return DeviceInfo.isInstallServiceReady(AstApp.self());
    }

    /** The system has bound the service, so it receives the installer's window events. */
    public static boolean isServiceRunning() {
        return HJBAccessibilityService.getInstance() != null;
    }

    /** The service has just been bound: an auto-set flow waiting for it comes back to the app. */
    public static void markServiceConnected() {
        // Only a flow that startAutoSet began is ended here; finishAutoSet also ignores a second
        // call for the same run.
        if (AutoSetHandler.getInstance().isAutoSetting) {
            AutoSetHandler.getInstance().finishAutoSet(true);
        }
    }
}
