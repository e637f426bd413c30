/*
 * Shows the resource's text as a short toast using the application context. It must run on a
 * thread with a Looper, such as the main thread.
 */
package com.tencent.huanji.download.manager;

import android.widget.Toast;

import com.tencent.huanji.AstApp;

/**
 * Shows a short toast with a string resource.
 */
class ShowToastTask implements Runnable {
    final DownloadProxy proxy;
    final int resId;

    ShowToastTask(DownloadProxy proxy, int resId) {
        this.proxy = proxy;
        this.resId = resId;
    }

    @Override
    public void run() {
        Toast.makeText(AstApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
