/*
 * Runnable that loads BrowserActivity's url into its web view container.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.net.NetworkUtils;

/** Loads the browser's page; without a network the error page shows until the network returns. */
class StartLoadingTask implements Runnable {
    final BrowserActivity activity;

    StartLoadingTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any of these means there is no usable page to load into, so the task quits.
        if (activity.initFailed || activity.isFinishing() || activity.webViewContainer == null) {
            return;
        }
        // The URL is loaded even when offline, and the error page is shown over it afterwards.
        activity.webViewContainer.loadUrl(activity.url);
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.webViewContainer.showErrorPage(true);
        }
    }
}
