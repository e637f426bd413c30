/*
 * Runnable that reloads the saved update list only when AppUpdateManager reports one exists;
 * otherwise it does nothing.
 */
package com.tencent.huanji.module;

/**
 * After a failed update check the saved update list is loaded again, so the app goes on with the
 * last answer it had.
 */
class FailureRetryTask implements Runnable {
    final AppUpdateManager manager;

    FailureRetryTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.hasCachedUpdates()) {
            manager.loadUpdateCache();
        }
    }
}
