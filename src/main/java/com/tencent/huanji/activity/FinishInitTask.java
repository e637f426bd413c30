/*
 * Works in two phases. The worker builds an app list and a result-entry list without touching the
 * activity's own lists. One main-thread post then merges them, refreshes the adapter and, if the
 * network is active, calls onConnected with the current APN. This keeps the adapter's data
 * changing only on the main thread.
 */
package com.tencent.huanji.activity;

import android.content.pm.PackageInfo;

import com.jpg.banma.R;
import com.tencent.huanji.component.SPFinishCardModel;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.switchphone.ItemState;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.ModuleUtils;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;

/**
 * Off the main thread: the phone's own apps (for the recommendations) and one result card per
 * switched type; then, on the main thread, the cards go to the top of the list and the backend is
 * asked when the network is up.
 */
class FinishInitTask implements Runnable {
    final SwitchPhoneFinishActivityV2 activity;

    FinishInitTask(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<InstalledAppItem> apps = new ArrayList<>();
        // Only packages that have application info and lack the system flag are kept. Each one
        // keeps just its package name and version code.
        for (PackageInfo info : ApkIntegrityChecker.getInstalledPackages(activity)) {
            if (info.applicationInfo != null && !ApkIntegrityChecker.isSystemApp(info.applicationInfo.flags)) {
                InstalledAppItem item = new InstalledAppItem();
                item.packageName = info.packageName;
                item.versionCode = info.versionCode;
                apps.add(item);
            }
        }
        ArrayList<Object> results = new ArrayList<>();
        SwitchPhoneManager manager = SwitchPhoneManager.getInstance(activity);
        ArrayList<SwitchItem> items = manager.getItems();
        // With no items, neither the title nor any card is added, so only the installed apps reach
        // the activity.
        if (items != null && !items.isEmpty()) {
            results.add(activity.getString(R.string.sp_finish_result_title));
            // The loop runs over a copy, so a concurrent change to the manager's list cannot break
            // it.
            for (SwitchItem item : new ArrayList<>(items)) {
                ItemState state = manager.getItemState(item.type);
                // A type with no recorded state counts as status 0, which falls through to the
                // undone text.
                int status = state == null ? 0 : state.status;
                SPFinishCardModel card = new SPFinishCardModel();
                card.title = ModuleUtils.getModuleName(activity, item.type);
                card.iconText = activity.getString(ModuleUtils.getModuleIconRes(activity, item.type));
                // Status 2 gets the count text for media types and the done text otherwise. Status
                // 3 gets the empty text, and any other value gets the undone text.
                if (status == 2) {
                    card.content = SwitchPhoneManager.isMediaType(item.type)
                            ? activity.getString(R.string.sp_finish_result_count, item.count) : activity.getString(R.string.sp_finish_result_done);
                } else {
                    card.content = activity.getString(status == 3 ? R.string.sp_finish_result_empty : R.string.sp_finish_result_undone);
                }
                if (item.type == 16 && status == 2) {
                    card.actionText = activity.getString(R.string.sp_finish_result_install);
                    card.actionUrl = "tsp://sp_apprestore";
                }
                // results.size() is read before the add, and the title already sits at index 0. So
                // the first card passes 1, the second 2, and so on.
                card.reportId = "03_" + StringUtils.formatThreeDigits(results.size());
                results.add(card);
            }
        }
        HandlerUtils.getMainHandler().post(() -> {
            activity.installedApps.addAll(apps);
            // The entries are inserted at index 0, so the title and cards sit above whatever the
            // list already holds.
            activity.itemList.addAll(0, results);
            activity.adapter.setItems(activity.itemList);
            activity.adapter.notifyDataSetChanged();
            if (NetworkUtils.isNetworkActive()) {
                activity.onConnected(NetworkUtils.getApn());
            }
        });
    }
}
