/*
 * Each run starts a fresh InstalledAppScanner, which registers its callback and then asks
 * ApkManager to reload the installed apps.
 */
package com.tencent.huanji.module.task.localapk;

/**
 * Run when the network comes back: reloads the installed apps and fills their signatures and
 * manifest digests in the background, so the app update check finds them ready.
 */
public class BackgroundSyncTask implements Runnable {
    @Override
    public void run() {
        new InstalledAppScanner().start();
    }
}
