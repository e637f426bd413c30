/*
 * Toggles one header's index range in the adapter's mChecked, then reports the new selection
 * through ApkItemCheckListener.report.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

/**
 * The select-all button of a section header: selects the whole section, or clears it when it is
 * all selected.
 */
class SectionSelectListener implements View.OnClickListener {
    final SPApkAdapter adapter;
    final int position;

    SectionSelectListener(SPApkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mChecked == null) {
            return;
        }
        // Mirrors getHeaderView: when there are no recommended apps, every header acts on section
        // 1. Example: with 2 recommended and 4 other apps, section 1 sets indices 2 to 5.
        int section = adapter.recommendedApps.size() != 0 ? position : 1;
        boolean select = !adapter.isSectionAllSelected(section);
        int start = section == 0 ? 0 : adapter.recommendedApps.size();
        int end = start + (section == 0 ? adapter.recommendedApps.size() : adapter.unrecommendedApps.size());
        for (int i = start; i < end; i++) {
            adapter.mChecked.set(i, select);
        }
        ApkItemCheckListener.report(adapter);
    }
}
