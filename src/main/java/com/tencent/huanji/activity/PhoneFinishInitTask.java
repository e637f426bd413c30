/*
 * Collects package names on the calling thread and wraps each in an InstalledAppItem with only
 * packageName set. Then, on the main thread, it adds them to the page's installedApps and, if the
 * network is active, calls onConnected with the current APN. The list is built locally and handed
 * over only in the posted block, so installedApps changes on the main thread alone.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Off the main thread: the apps the phone has (installed or downloaded), which the backend leaves
 * out of its recommendations; then, on the main thread, the first requests when the network is up.
 */
class PhoneFinishInitTask implements Runnable {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishInitTask(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<InstalledAppItem> apps = new ArrayList<>();
        for (String packageName : activity.getDownloadedPackageNames(activity.getInstalledPackageNames(null))) {
            InstalledAppItem item = new InstalledAppItem();
            item.packageName = packageName;
            apps.add(item);
        }
        HandlerUtils.getMainHandler().post(() -> {
            activity.installedApps.addAll(apps);
            // With no network, no request starts from here.
            if (NetworkUtils.isNetworkActive()) {
                activity.onConnected(NetworkUtils.getApn());
            }
        });
    }
}
