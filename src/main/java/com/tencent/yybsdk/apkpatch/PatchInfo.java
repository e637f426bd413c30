/*
 * Holds process-wide patch settings in static fields: the app's package name, version name and
 * version code, plus output and temp directories. The instance methods write these statics, so all
 * PatchInfo instances share one set of values. PatchManager fills them in through its own
 * instance.
 */
package com.tencent.yybsdk.apkpatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.yybsdk.apkpatch.utils.DeviceInfo;
import com.tencent.yybsdk.apkpatch.utils.Logger;

public class PatchInfo {
    public static final String TAG = PatchInfo.class.getSimpleName();
    public static String version = "v1.1.7";

    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode = 0;
    public static String outputDir = "";
    public static String tempDir = "";

    /**
     * Returns null when the context is null, or after logging the message when the lookup throws
     * NameNotFoundException.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        if (null != context) {
            PackageManager pm = context.getPackageManager();

            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        return pi;
    }

    /**
     * Expects a non-null context whose own package PackageManager can resolve. Otherwise
     * getPackageInfo returns null, and its fields are read directly on the next lines.
     */
    public void loadPackageInfo(Context context) {
        DeviceInfo.getInstance().init(context);

        PackageInfo pi = getPackageInfo(context);
        PatchInfo.packageName = pi.packageName;
        PatchInfo.versionName = pi.versionName;
        PatchInfo.versionCode = pi.versionCode;
    }

    public void setOutputDir(String outputDir) {
        PatchInfo.outputDir = outputDir;
    }

    public void setTempDir(String tempDir) {
        PatchInfo.tempDir = tempDir;
    }
}
