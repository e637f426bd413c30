/*
 * One-call wrapper that reads package data from an APK file through the application's
 * PackageManager with no extra flags, so only basic fields are filled.
 */
package com.tencent.huanji.utils;

import android.content.pm.PackageInfo;

import com.tencent.huanji.AstApp;

public class ApkPackageReader {
    /**
     * The package info stored in the APK file at path, or null when it is no readable APK.
     */
    public static PackageInfo read(String path) {
        return AstApp.getInstance().getPackageManager().getPackageArchiveInfo(path, 0);
    }
}
