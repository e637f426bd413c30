/*
 * Static facade over the statistics managers: user actions go to one lazily created
 * UserActionManager, install steps and results go to StatAppInstallManager, and download listeners
 * come from DownloadSTManager.
 */
package com.tencent.huanji.st;

import com.tencent.downloadsdk.DownloadListener2;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.st.business.DownloadSTManager;
import com.tencent.huanji.st.business.StatAppInstallManager;
import com.tencent.huanji.st.business.UserActionManager;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.st.page.STInfoV2;

/**
 * The app's statistics entry: user actions, install steps and results, download listeners.
 */
public class StReporter {
    private static UserActionManager userActionManager;

    /**
     * Synchronized so that concurrent first callers cannot create two managers; every later call
     * returns the same one.
     */
    public static synchronized UserActionManager getUserActionManager() {
        if (userActionManager == null) {
            userActionManager = new UserActionManager();
        }
        return userActionManager;
    }

    public static void report(STInfoV2 info) {
        // A null info is dropped here, before any manager is created.
        if (info != null) {
            getUserActionManager().report(info);
        }
    }

    /**
     * Saves the user actions still held in memory to the database.
     */
    public static void flush() {
        getUserActionManager().flush();
    }

    public static void reportStep(String packageName, int versionCode, byte type, byte result, String value) {
        StatAppInstallManager.getInstance().addDetail(packageName, versionCode, type, result, value);
    }

    /**
     * Forwards an install outcome to updateInstallResult unchanged; InstallApkCallback makes the
     * same call with result 0.
     */
    public static void reportResult(String packageName, int versionCode, byte installType, byte result, String entranceId, boolean isInnerApk) {
        StatAppInstallManager.getInstance().updateInstallResult(packageName, versionCode, installType, result, entranceId, isInnerApk);
    }

    /**
     * Opens the download record of the ticket and returns the listener that fills it.
     */
    public static DownloadListener2 createListener(String ticket, long appId, long apkId, byte actionType, StatInfo statInfo,
            SimpleDownloadInfo.UIType uiType, SimpleDownloadInfo.DownloadType downloadType) {
        // The manager itself is returned as the listener, after ensureChunk has set up the record
        // for this ticket with the given ids and types.
        DownloadSTManager manager = DownloadSTManager.getInstance();
        manager.ensureChunk(ticket, appId, apkId, actionType, statInfo, uiType, downloadType);
        return manager;
    }
}
