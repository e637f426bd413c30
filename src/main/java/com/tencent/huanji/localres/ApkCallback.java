/*
 * A listener interface with no-op default methods. The change constants tell onInstalledApkChanged
 * what happened to a package.
 */
package com.tencent.huanji.localres;

import com.tencent.huanji.localres.model.LocalApkInfo;

import java.util.List;

/**
 * Events of ApkManager; a listener overrides the ones it needs. Loads are reported on a worker
 * thread, package changes on the main thread.
 */
public interface ApkCallback {
    /**
     * Passed as changeType. ApkManager picks CHANGE_REPLACED only for an added package whose
     * broadcast carried the replacing extra.
     */
    int CHANGE_ADDED = 1;
    int CHANGE_REMOVED = 2;
    int CHANGE_REPLACED = 3;

    /** The installed apps were (re)loaded. */
    default void onLocalApksLoaded(List<LocalApkInfo> apps) {
    }

    /** A package was added, removed (only mPackageName set) or replaced. */
    default void onInstalledApkChanged(LocalApkInfo info, int changeType) {
    }
}
