/*
 * A process-wide eager singleton. deviceType stays 1 until init is called with a Context.
 */
package com.tencent.yybsdk.apkpatch.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The device, for the patch statistics: its model name and whether it is a phone (1) or a
 * tablet (2).
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private int deviceType = 1;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE screens give 2. SMALL, NORMAL and an undefined size give 1.
        deviceType = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
