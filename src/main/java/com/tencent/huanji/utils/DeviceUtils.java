/*
 * Tells whether Build.MANUFACTURER equals the literal in the code, ignoring case.
 */
package com.tencent.huanji.utils;

import android.os.Build;

public class DeviceUtils {
    /**
     * Whether the system is Xiaomi's MIUI.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
