/*
 * Rebuilds a package-name index from the backend's lists of update infos and answers lookups by
 * package.
 */
package com.tencent.huanji.module.update;

import com.tencent.huanji.protocol.jce.AppUpdateInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current update list in memory, by package name.
 */
public class UpdateInfoStore {
    private final Map<String, AppUpdateInfo> byPackage = new ConcurrentHashMap<>();

    public synchronized void setUpdateInfoMap(Map<Integer, ArrayList<AppUpdateInfo>> map) {
        byPackage.clear();
        for (ArrayList<AppUpdateInfo> list : map.values()) {
            for (AppUpdateInfo info : list) {
                if (info != null && info.packageName != null) {
                    // A package found in two lists keeps the entry met last in the map's iteration
                    // order; null entries and null names are skipped.
                    byPackage.put(info.packageName, info);
                }
            }
        }
    }

    public AppUpdateInfo getUpdateInfo(String packageName) {
        // ConcurrentHashMap throws on a null key, hence the check.
        return packageName == null ? null : byPackage.get(packageName);
    }
}
