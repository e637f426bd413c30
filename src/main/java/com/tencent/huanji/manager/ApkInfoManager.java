/*
 * Process-wide concurrent map from package name to an ApkInfo that carries only the base file
 * path. Entries are added by put and dropped by remove, which ApkFileInfoManager.removeTask also
 * calls.
 */
package com.tencent.huanji.manager;

import com.tencent.huanji.protocol.jce.ApkInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base APK file of each package whose patch is being downloaded: the patch is merged
 * against it.
 */
public class ApkInfoManager {
    private static final ApkInfoManager INSTANCE = new ApkInfoManager();
    private final Map<String, ApkInfo> apkInfos = new ConcurrentHashMap<>();

    public static ApkInfoManager getInstance() {
        return INSTANCE;
    }

    public void put(String packageName, String filePath) {
        ApkInfo info = new ApkInfo();
        info.filePath = filePath;
        // A second put for the same package replaces the earlier path.
        apkInfos.put(packageName, info);
    }

    public ApkInfo getApkInfo(String packageName) {
        // Returns null when no base file is recorded for the package.
        return apkInfos.get(packageName);
    }

    public void remove(String packageName) {
        apkInfos.remove(packageName);
    }
}
