/*
 * Serves as both the loader callback and the Runnable it posts. The list passed to the callback is
 * dropped, and run() reads the apps afresh from ApkManager on the main thread. run() rebuilds the
 * adapter's two lists and its sections from scratch. It then has the adapter reload media, reapply
 * its saved packages and signal that loading is over.
 */
package com.tencent.huanji.switchphone;

import android.content.pm.ApplicationInfo;

import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * When the installed apps are loaded, fills the app grid on the main thread: the user's own apps
 * (recommended) first, then updated system apps, each a section; the earlier selection is applied.
 */
class ApkCallbackImpl implements ApkCallback, Runnable {
    final SPApkAdapter adapter;

    ApkCallbackImpl(SPApkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLocalApksLoaded(List<LocalApkInfo> apps) {
        // The apps argument is not used; run re-queries filterUserApps(null), so the grid reflects
        // what ApkManager holds when run executes.
        HandlerUtils.getMainHandler().post(this);
    }

    @Override
    public void run() {
        // Clearing first keeps repeated loads from duplicating rows or sections.
        adapter.recommendedApps.clear();
        adapter.unrecommendedApps.clear();
        adapter.sections.clear();
        for (LocalApkInfo info : ApkManager.getInstance().filterUserApps(null)) {
            ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? adapter.unrecommendedApps : adapter.recommendedApps).add(info);
        }
        addSection(adapter.recommendedApps);
        addSection(adapter.unrecommendedApps);
        adapter.reloadMedia();
        adapter.applySelectedPackages(null);
        // When applying leaves no selection state, the session is still told once, so its totals
        // read as nothing selected.
        if (adapter.mChecked == null && adapter.mSwitchSession != null) {
            adapter.mSwitchSession.onSelectionChanged(false, 0, "");
        }
        adapter.onLocalMediaLoaderOver();
    }

    private void addSection(ArrayList<LocalApkInfo> apps) {
        // Empty lists add no section, so sections holds zero, one or two entries; with only system
        // apps, the single section is the unrecommended one.
        if (!apps.isEmpty()) {
            ApkSection section = new ApkSection();
            section.itemCount = apps.size();
            adapter.sections.add(section);
        }
    }
}
