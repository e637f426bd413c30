/*
 * Registered with ApkManager so each app reload recomputes the candidates of the app row.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app row's count in step with the installed apps whenever they are reloaded.
 */
class ApkListenerImpl implements ApkCallback {
    final SelectAdapter adapter;

    ApkListenerImpl(SelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLocalApksLoaded(List<LocalApkInfo> apps) {
        // Package names are filtered on the loader's thread; only the adapter update is posted, so
        // the adapter is changed on the main thread.
        ArrayList<String> names = LoadItemsTask.packageNames(apps);
        HandlerUtils.getMainHandler().post(() -> {
            // 16 is the category whose candidates are package names, the same values scanPaths
            // returns for it.
            LoadItemsTask.apply(adapter, 16, names);
            adapter.notifyDataSetChanged();
        });
    }
}
