/*
 * A deferred download start: holds the info and model so the app-link flow can call proceed later,
 * possibly after a dialog.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.applink.AppLinkCallback;
import com.tencent.huanji.download.model.SimpleAppModel;

/** Starts the download, at once or once the app-link dialog is confirmed. */
class DownloadStartCallback implements AppLinkCallback {
    final DownloadButton button;
    final DownloadActionListener listener;
    final ApkDownloadInfo info;
    final SimpleAppModel model;

    DownloadStartCallback(DownloadButton button, DownloadActionListener listener, ApkDownloadInfo info,
            SimpleAppModel model) {
        this.button = button;
        this.listener = listener;
        this.info = info;
        this.model = model;
    }

    @Override
    public void proceed() {
        // Starts the download before reporting, and reports only when a listener was given.
        DownloadScheduler.getInstance().startDownload(info);
        if (listener != null) {
            listener.onActionDone(model, button);
        }
    }
}
