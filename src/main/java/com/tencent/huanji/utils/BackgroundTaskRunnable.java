/*
 * An empty Runnable: run returns at once, so starting it only spends a thread.
 */
package com.tencent.huanji.utils;

/**
 * Job of FunctionUtils.startBackgroundTask. Nothing in the app starts that task and its work is
 * not known, so it does nothing.
 */
class BackgroundTaskRunnable implements Runnable {
    @Override
    public void run() {
    }
}
