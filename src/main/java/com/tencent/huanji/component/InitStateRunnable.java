/*
 * A reusable runnable for one bar: its key and state fields are overwritten before each post, and
 * run shows only the latest values.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.AppConst;

/** Shows the latest state on the main thread if the bar still shows that download. */
class InitStateRunnable implements Runnable {
    final TXDwonloadProcessBar bar;
    /**
     * Volatile so values written by the poster are visible to run.
     */
    volatile AppConst.AppState appState;
    volatile String downloadKey;

    InitStateRunnable(TXDwonloadProcessBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.downloadableModel != null && downloadKey != null
                && downloadKey.equals(bar.downloadableModel.getDownloadKey())) {
            bar.initState(appState);
        }
    }
}
