/*
 * A singleton that keeps a snapshot list of installed apps and a cache of parsed APK files. The
 * installed list is replaced, never edited in place: loadInstalledApps builds a fresh list, and
 * onPackageChanged swaps in a copy with the package dropped or renewed, so a reader holding the
 * old list sees a stable view. Package broadcasts update that snapshot and then notify every
 * ApkCallback. APK files are found by listing the APK directory on each query, and cached files
 * whose path, length and time are unchanged are not parsed again.
 */
package com.tencent.huanji.localres;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The installed apps (from PackageManager, kept fresh by package broadcasts) and the APK files in
 * the app's APK directory.
 */
public class ApkManager {
    /**
     * Created lazily under the class lock by getInstance, so the package receiver is registered
     * once per process.
     */
    private static ApkManager instance;
    private final List<ApkCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Store app ids by package name. They are kept across reloads, so entries built later get
     * their id in toLocalApkInfo.
     */
    private final Map<String, Long> appIds = new ConcurrentHashMap<>();
    /** parsed APK files by path, size and time, so unchanged files are read once */
    private final Map<String, LocalApkInfo> apkFiles = new ConcurrentHashMap<>();
    /**
     * Null until the first load. Volatile, so a list swapped in on one thread is seen by readers
     * on other threads.
     */
    private volatile List<LocalApkInfo> installedApps;

    public static synchronized ApkManager getInstance() {
        if (instance == null) {
            instance = new ApkManager();
        }
        return instance;
    }

    private ApkManager() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // These package broadcasts match only with the package scheme. The package name is read
        // from the data URI.
        filter.addDataScheme("package");
        AstApp.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For package:com.foo, getSchemeSpecificPart gives com.foo. Broadcasts without
                // data are ignored.
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (pkg != null) {
                    onPackageChanged(pkg, intent);
                }
            }
        }, filter);
    }

    private void onPackageChanged(String pkg, Intent intent) {
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // An update sends REMOVED with replacing and then ADDED with replacing. Skipping the
        // removal half lets callbacks see a single replace instead of a removal followed by an
        // add.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && replacing) {
            return;
        }
        // Read fresh from PackageManager, so it is null after a real removal and holds the new
        // version after an add or a replace.
        LocalApkInfo info = getInstalledApkInfo(pkg);
        List<LocalApkInfo> apps = installedApps;
        // If nothing has been loaded yet, the snapshot stays null and only the callbacks hear of
        // the change.
        if (apps != null) {
            // Copy, edit and swap, so a reader iterating the old list is never disturbed. removeIf
            // also drops any duplicate entries of the package.
            ArrayList<LocalApkInfo> copy = new ArrayList<>(apps);
            copy.removeIf(app -> pkg.equals(app.mPackageName));
            if (info != null) {
                copy.add(info);
            }
            installedApps = copy;
        }
        // A removed package reaches callbacks as a new object with only its name set.
        if (info == null) {
            info = new LocalApkInfo();
            info.mPackageName = pkg;
        }
        // Entries from toLocalApkInfo have mInstall true. So ADDED without replacing gives
        // CHANGE_ADDED, ADDED with replacing gives CHANGE_REPLACED, and REMOVED, where the lookup
        // found nothing, gives CHANGE_REMOVED.
        int change = info.mInstall ? (replacing ? ApkCallback.CHANGE_REPLACED : ApkCallback.CHANGE_ADDED) : ApkCallback.CHANGE_REMOVED;
        for (ApkCallback callback : callbacks) {
            callback.onInstalledApkChanged(info, change);
        }
    }

    public void registerApkCallback(ApkCallback callback) {
        // Null and repeated registrations are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unRegisterApkCallback(ApkCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isLocalApkDataReady() {
        // True once any load has run, including the first lazy load in getLocalApkInfos.
        return installedApps != null;
    }

    /** Reloads the installed apps on a worker thread, then tells the callbacks. */
    public void loadInstalledAppInfos() {
        // Callbacks run on this worker thread. The list they receive is the same list just stored
        // as the snapshot.
        TemporaryThreadManager.get().start(() -> {
            List<LocalApkInfo> apps = loadInstalledApps();
            for (ApkCallback callback : callbacks) {
                callback.onLocalApksLoaded(apps);
            }
        });
    }

    /** The installed apps, loaded on the calling thread the first time. */
    public List<LocalApkInfo> getLocalApkInfos() {
        List<LocalApkInfo> apps = installedApps;
        // On first use this blocks the caller while PackageManager is queried. Later calls return
        // the snapshot without reloading, so loadInstalledAppInfos is the way to refresh it.
        return apps != null ? apps : loadInstalledApps();
    }

    /**
     * Synchronized, so two concurrent loads run one after the other instead of interleaving. Each
     * still queries and replaces the snapshot.
     */
    private synchronized List<LocalApkInfo> loadInstalledApps() {
        PackageManager pm = AstApp.getInstance().getPackageManager();
        ArrayList<LocalApkInfo> apps = new ArrayList<>();
        for (PackageInfo pkg : pm.getInstalledPackages(0)) {
            apps.add(toLocalApkInfo(pm, pkg));
        }
        installedApps = apps;
        return apps;
    }

    /**
     * The suppression covers reading PackageInfo.versionCode, which is deprecated.
     */
    @SuppressWarnings("deprecation")
    private LocalApkInfo toLocalApkInfo(PackageManager pm, PackageInfo pkg) {
        LocalApkInfo info = new LocalApkInfo();
        info.mPackageName = pkg.packageName;
        info.mVersionCode = pkg.versionCode;
        info.mVersionName = pkg.versionName;
        info.mInstallDate = pkg.lastUpdateTime;
        info.mInstall = true;
        Long appId = appIds.get(pkg.packageName);
        // 0 when the update check has not supplied an id for this package.
        info.mAppid = appId == null ? 0 : appId;
        ApplicationInfo app = pkg.applicationInfo;
        // With no applicationInfo, the package name stands in for the label, and path, size, flags
        // and icon stay unset.
        if (app != null) {
            info.flags = app.flags;
            info.mLocalFilePath = app.sourceDir;
            // The size of the installed base APK file only.
            info.occupySize = FileUtils.getFileSize(app.sourceDir);
            info.mAppIconRes = app.icon;
            CharSequence label = pm.getApplicationLabel(app);
            // Falls back to the package name when the label is null.
            info.mAppName = label == null ? pkg.packageName : label.toString();
        } else {
            info.mAppName = pkg.packageName;
        }
        return info;
    }

    /**
     * The user's own apps (apps is null: the loaded installed apps), this app left out: first the
     * plain user apps, then updated system apps.
     */
    public List<LocalApkInfo> filterUserApps(List<LocalApkInfo> apps) {
        List<LocalApkInfo> source = apps != null ? apps : installedApps;
        ArrayList<LocalApkInfo> result = new ArrayList<>();
        if (source == null) {
            // With nothing loaded and no list passed, the result is empty, and no load is
            // triggered.
            return result;
        }
        String self = AstApp.getInstance().getPackageName();
        ArrayList<LocalApkInfo> updatedSystem = new ArrayList<>();
        for (LocalApkInfo info : source) {
            // Skipped: this app itself and whatever isSystemApp reports. Of the rest, entries that
            // still carry FLAG_SYSTEM go to the second group.
            if (self.equals(info.mPackageName) || info.isSystemApp()) {
                continue;
            }
            ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? updatedSystem : result).add(info);
        }
        // Each group keeps source order. With source [C, A, B] where only C has FLAG_SYSTEM, the
        // result is [A, B, C].
        result.addAll(updatedSystem);
        return result;
    }

    public PackageInfo getInstalledPackageInfo(String packageName, int flags) {
        // A null package name returns null without any query.
        return packageName == null ? null : ApkIntegrityChecker.getPackageInfo(packageName, flags);
    }

    /** The installed package, read now from PackageManager; null when not installed. */
    public LocalApkInfo getInstalledApkInfo(String packageName) {
        // Not the cached snapshot but a new PackageManager query each time, so it is current but
        // costs a call into the system.
        PackageInfo pkg = getInstalledPackageInfo(packageName, 0);
        return pkg == null ? null : toLocalApkInfo(AstApp.getInstance().getPackageManager(), pkg);
    }

    public LocalApkInfo getLocalApkInfo(String packageName) {
        // Same as getInstalledApkInfo, so it does not look in the APK directory.
        return getInstalledApkInfo(packageName);
    }

    /** The installed app with this store app id (see updateAppId). */
    public LocalApkInfo getLocalApkInfo(long appId) {
        // May trigger the first, blocking load. An appId of 0 or less never matches, so an entry
        // whose id is unknown (0) cannot be found by id.
        for (LocalApkInfo info : getLocalApkInfos()) {
            if (appId > 0 && info.mAppid == appId) {
                return info;
            }
        }
        return null;
    }

    /** An APK file of this package and version in the APK directory. */
    public LocalApkInfo getLocalApkInfo(String packageName, int versionCode, int grayVersionCode) {
        // Each call rescans the directory. The first file in listing order with an equal package
        // and version wins.
        for (LocalApkInfo info : getApkFiles()) {
            if (info.mPackageName.equals(packageName) && info.mVersionCode == versionCode) {
                return info;
            }
        }
        return null;
    }

    public boolean hasLocalPack(String packageName) {
        for (LocalApkInfo info : getApkFiles()) {
            if (info.mPackageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The path of an intact APK file of this package and version, or null. */
    public String isApkFileValid(String packageName, int versionCode, int grayVersionCode) {
        LocalApkInfo info = getLocalApkInfo(packageName, versionCode, grayVersionCode);
        // A true first value from checkBroken counts as broken, so such a file gives null as if it
        // were absent.
        if (info == null || ApkIntegrityChecker.checkBroken(AstApp.getInstance(), info.mLocalFilePath).first) {
            return null;
        }
        return info.mLocalFilePath;
    }

    private List<LocalApkInfo> getApkFiles() {
        ArrayList<LocalApkInfo> result = new ArrayList<>();
        // Only names ending in .apk match, case-sensitively. A missing or unreadable directory
        // makes listFiles return null, which gives an empty result.
        File[] files = new File(FileUtils.getApkDir()).listFiles((dir, name) -> name.endsWith(".apk"));
        if (files != null) {
            for (File file : files) {
                // The key changes when a file is rewritten. The same path with a new length or
                // time is parsed again, while the old entry stays in the cache.
                String key = file.getAbsolutePath() + ':' + file.length() + ':' + file.lastModified();
                LocalApkInfo info = apkFiles.get(key);
                // Unparsable files are not cached, so they are tried again on every scan and left
                // out of the result.
                if (info == null && (info = ApkIntegrityChecker.parseApkInfo(file.getAbsolutePath())) != null) {
                    apkFiles.put(key, info);
                }
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /** Store app ids by package name, from the update check. */
    public void updateAppId(Map<String, Long> appIdMap) {
        // Merged, not replaced, so ids for other packages stay.
        appIds.putAll(appIdMap);
        List<LocalApkInfo> apps = installedApps;
        if (apps != null) {
            // Edits entries of the current snapshot in place, so lists already handed out see the
            // new ids too. Entries loaded later get them from appIds.
            for (LocalApkInfo info : apps) {
                Long appId = appIdMap.get(info.mPackageName);
                if (appId != null) {
                    info.mAppid = appId;
                }
            }
        }
    }
}
