/*
 * Collects device facts as strings, reading each one fresh from the platform on every call: CPU,
 * memory, storage, screen, camera count, and the NFC and flash features. Values with several parts
 * are joined by underscores.
 */
package com.tencent.huanji.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.tencent.huanji.AstApp;

/**
 * Hardware summary sent as the terminal's extra info.
 */
public class HardwareInfo {

    public static String getCpu() {
        // Combines the hardware name and the available core count, for example "qcom_8".
        return Build.HARDWARE + "_" + Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total memory in bytes.
     */
    public static String getMemory() {
        ActivityManager am = (ActivityManager) AstApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is the total RAM visible to the kernel, in bytes, returned as a decimal string.
        return String.valueOf(info.totalMem);
    }

    /**
     * Total bytes of the internal data and the external storage, "data_external".
     */
    public static String getStorage() {
        // Either part becomes 0 when its path cannot be measured, so a device without usable
        // external storage still yields a value such as "123_0".
        return totalBytes(Environment.getDataDirectory().getPath()) + "_"
                + totalBytes(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * StatFs throws for a path it cannot stat, and that case becomes 0 rather than failing the
     * whole summary.
     */
    private static long totalBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getScreen() {
        DisplayMetrics dm = AstApp.getInstance().getResources().getDisplayMetrics();
        // Gives pixel width, pixel height and density in dpi, for example "1080_2340_440". Width
        // and height follow the current orientation.
        return dm.widthPixels + "_" + dm.heightPixels + "_" + dm.densityDpi;
    }

    @SuppressWarnings("deprecation")
    public static String getCamera() {
        // Returns the number of cameras the deprecated Camera API reports, as a string.
        return String.valueOf(Camera.getNumberOfCameras());
    }

    /**
     * "1" or "0" for NFC and for a camera flash, in that order.
     */
    public static String[] getNfcAndFlash() {
        PackageManager pm = AstApp.getInstance().getPackageManager();
        // Index 0 holds NFC and index 1 holds flash.
        return new String[]{pm.hasSystemFeature(PackageManager.FEATURE_NFC) ? "1" : "0",
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? "1" : "0"};
    }
}
