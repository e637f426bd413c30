/*
 * Holds two separate stores. The update list, keyed by category, is read lazily from
 * app_update_info.jce on the first getUpdateInfoMap call and rewritten whole by saveUpdateInfoMap.
 * Both of those methods synchronize on the instance, and either one sets state to STATE_LOADED.
 * The received-APK map is a concurrent map used without the lock. removeTask also clears the
 * package from ApkInfoManager, while remove leaves that entry in place.
 */
package com.tencent.huanji.manager;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.protocol.jce.ApkFileInfoV2;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the update list from the backend (categories 1 to 3, saved to a file so it outlives the
 * process) and the file info of received APKs that may still get a patch.
 */
public class ApkFileInfoManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
    private static ApkFileInfoManager instance;
    /**
     * Keyed by package name; a later putAll with the same package replaces the earlier entry.
     */
    private final Map<String, ApkFileInfoV2> apkFileInfos = new ConcurrentHashMap<>();
    private final File updateFile = new File(AstApp.getInstance().getFilesDir(), "app_update_info.jce");
    /**
     * Null until the first load or save; after that it is never handed out directly, only copied.
     */
    private Map<Integer, ArrayList<AppUpdateInfo>> updateInfoMap;
    /**
     * Volatile so getState can be read without taking the lock that the load and save methods
     * hold.
     */
    private volatile int state = STATE_IDLE;

    public static synchronized ApkFileInfoManager getInstance() {
        if (instance == null) {
            instance = new ApkFileInfoManager();
        }
        return instance;
    }

    /** STATE_LOADED once the saved update list has been read. */
    public int getState() {
        return state;
    }

    /** A copy of the update list, which the caller may change. */
    @SuppressWarnings("unchecked")
    public synchronized Map<Integer, ArrayList<AppUpdateInfo>> getUpdateInfoMap() {
        // The lazy load runs once per instance. A missing or unreadable file leaves an empty map,
        // and that still counts as loaded.
        if (updateInfoMap == null) {
            updateInfoMap = new Hashtable<>();
            if (updateFile.exists()) {
                try {
                    JceInputStream in = new JceInputStream(Files.readAllBytes(updateFile.toPath()));
                    for (int category = 1; category <= 3; category++) {
                        // Each category is read as a JCE list under its own tag (1, 2 or 3),
                        // marked not required, with a one-element list as the type template. An
                        // absent tag yields null, and that category is left out of the map.
                        Object list = in.read(Collections.singletonList(new AppUpdateInfo()), category, false);
                        if (list != null) {
                            updateInfoMap.put(category, new ArrayList<>((List<AppUpdateInfo>) list));
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // Categories read before a failure stay in the map. For example, if category 2
                    // fails to decode, category 1 is kept and category 3 is never tried.
                    e.printStackTrace();
                }
            }
            state = STATE_LOADED;
        }
        // Copies both the map and each list so callers can edit them without touching the cache;
        // the AppUpdateInfo objects inside are shared.
        Map<Integer, ArrayList<AppUpdateInfo>> copy = new Hashtable<>();
        for (Map.Entry<Integer, ArrayList<AppUpdateInfo>> entry : updateInfoMap.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    public synchronized void saveUpdateInfoMap(Map<Integer, ArrayList<AppUpdateInfo>> map) {
        // The cache takes a shallow copy. Later changes to the caller's map do not reach it, but
        // changes made through the shared lists do.
        updateInfoMap = new Hashtable<>(map);
        state = STATE_LOADED;
        JceOutputStream out = new JceOutputStream();
        // JCE fields go in ascending tag order, or the reader misses the lower categories
        for (Map.Entry<Integer, ArrayList<AppUpdateInfo>> entry : new TreeMap<>(map).entrySet()) {
            // The tag is the category key. A key outside 1 to 3 is written to the file but never
            // read back by getUpdateInfoMap.
            out.write(entry.getValue(), entry.getKey());
        }
        try {
            // The file is replaced whole. A write failure is only logged, which leaves the
            // in-memory map updated and the file stale until the next save.
            Files.write(updateFile.toPath(), out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Records received APKs (package name to version and file) that may get a patch. */
    public void putAll(Map<String, ApkFileInfoV2> infos) {
        apkFileInfos.putAll(infos);
    }

    public ApkFileInfoV2 getApkFileInfo(String packageName) {
        return apkFileInfos.get(packageName);
    }

    /** The received APK is no longer offered a patch (its patch download has started). */
    public void remove(String packageName) {
        apkFileInfos.remove(packageName);
    }

    /** The patch of this package has been merged or given up: its base file is no longer needed. */
    public void removeTask(String packageName) {
        apkFileInfos.remove(packageName);
        ApkInfoManager.getInstance().remove(packageName);
    }
}
