/*
 * Reacts to package install and replace reports by finding the matching download task and posting
 * its ticket as a UI event.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.model.LocalApkInfo;

/**
 * A package was installed or replaced, by our installer or any other: the download task of that
 * package and version becomes INSTALLED, and 1011 (app installed) tells the pages with its ticket.
 */
class ApkCallbackImpl implements ApkCallback {
    final DownloadProxy proxy;

    ApkCallbackImpl(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onInstalledApkChanged(LocalApkInfo info, int changeType) {
        // Removals are ignored; only installs and replacements affect download tasks.
        if (changeType != CHANGE_REMOVED) {
            String ticket = proxy.findTaskForInstalled(info, proxy.getAllTasks());
            // Sent through the dispatcher's handler, so pages hear of it on that handler's thread
            // rather than the caller's.
            proxy.eventDispatcher.sendMessage(proxy.eventDispatcher.obtainMessage(1011, ticket));
        }
    }
}
