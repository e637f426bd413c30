/*
 * Lazily created singleton holding one counter. The field is volatile, so a count set on one
 * thread is visible to readers on another.
 */
package com.tencent.huanji.manager;

/**
 * Keeps the number of downloaded APKs not yet installed.
 */
public class ApkUpdateManager {
    private static ApkUpdateManager instance;
    private volatile int downloadedCount;

    public static synchronized ApkUpdateManager getInstance() {
        if (instance == null) {
            instance = new ApkUpdateManager();
        }
        return instance;
    }

    public void setDownloadedCount(int count) {
        downloadedCount = count;
    }
}
