/*
 * Static helpers over the PackageManager: installed-package lookups by name and version, reading
 * package data from an APK file, and staged broken-file checks. A shared volatile state field lets
 * threads see the progress of the received APK set, tested through isReady and isDone.
 */
package com.tencent.huanji.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.localres.model.LocalApkInfo;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * APK file checks, the installed-package queries, the APK directory and the state of the received
 * APK set (STATE_IDLE until the transfer marks it ready, then done).
 */
public class ApkIntegrityChecker {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_DONE = 2;

    /**
     * volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    public static volatile int state = STATE_IDLE;
    /**
     * Read once at class load from FileUtils; apkDir is built from the same value.
     */
    public static final String apkDirPath = FileUtils.getApkDir();
    public static final File apkDir = new File(apkDirPath);

    public static boolean isReady(int state) {
        // Counts both READY and DONE as ready.
        return state >= STATE_READY;
    }

    public static boolean isDone(int state) {
        return state == STATE_DONE;
    }

    public static boolean isValidDir(File dir) {
        // false for null, a missing path or a plain file.
        return dir != null && dir.isDirectory();
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        // Flags 0 asks for basic fields only.
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static boolean isSystemApp(int flags) {
        // Only the FLAG_SYSTEM bit decides; updated system apps keep that bit too.
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            // An absent package throws NameNotFoundException, which the catch turns into null.
            return AstApp.getInstance().getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether packageName is installed with versionCode (any version when versionCode < 0).
     */
    @SuppressWarnings("deprecation")
    public static boolean isInstalled(String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(packageName, 0);
        // Example: an installed versionCode of 12 matches 12 or -1, but not 10.
        return info != null && (versionCode < 0 || info.versionCode == versionCode);
    }

    /**
     * Whether packageName is installed with a version newer than versionCode.
     */
    @SuppressWarnings("deprecation")
    public static boolean isUpdated(String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(packageName, 0);
        // Example: installed 12 checked against 10 gives true; checked against 12 gives false.
        return info != null && info.versionCode > versionCode;
    }

    /**
     * The APK at path as a LocalApkInfo, or null when it is no readable APK.
     */
    @SuppressWarnings("deprecation")
    public static LocalApkInfo parseApkInfo(String path) {
        PackageManager pm = AstApp.getInstance().getPackageManager();
        PackageInfo pkg = pm.getPackageArchiveInfo(path, 0);
        if (pkg == null) {
            return null;
        }
        LocalApkInfo info = new LocalApkInfo();
        info.mPackageName = pkg.packageName;
        info.mVersionCode = pkg.versionCode;
        info.mLocalFilePath = path;
        // The size is read from the file itself, and is 0 if the file has vanished meanwhile.
        info.occupySize = new File(path).length();
        if (pkg.applicationInfo != null) {
            // The archive's resources are only found through these paths, so without them the
            // label cannot load from the file.
            pkg.applicationInfo.sourceDir = path;
            pkg.applicationInfo.publicSourceDir = path;
            // mAppName stays unset when the archive has no applicationInfo.
            info.mAppName = String.valueOf(pm.getApplicationLabel(pkg.applicationInfo));
        }
        return info;
    }

    /**
     * (true, reason) when the file at path is missing, not a zip, lacks a manifest or does not
     * parse as an APK; (false, "") otherwise.
     */
    public static Pair<Boolean, String> checkBroken(Context context, String path) {
        File file = path == null ? null : new File(path);
        // Also rejects a directory at path.
        if (file == null || !file.isFile()) {
            return Pair.create(true, "file not found");
        }
        // try-with-resources closes the zip on every path, including the early return.
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry("AndroidManifest.xml") == null) {
                return Pair.create(true, "no manifest");
            }
        } catch (Exception e) {
            // Covers files that exist but are not zip archives, as well as read errors; the
            // exception message is kept in the reason.
            return Pair.create(true, "bad zip: " + e.getMessage());
        }
        // Last and costliest step: a zip that holds a manifest may still fail to parse.
        if (context.getPackageManager().getPackageArchiveInfo(path, 0) == null) {
            return Pair.create(true, "unparsable package");
        }
        return Pair.create(false, "");
    }
}
