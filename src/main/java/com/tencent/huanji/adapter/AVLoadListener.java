/*
 * Subclasses supply the paths chosen earlier. When loading finishes, the adapter's check flags are
 * rebuilt from those paths. When loading is over, the checked items are counted and their sizes
 * summed, and the result goes to the adapter's switch session along with a text summary. The
 * static report can also be called without a listener instance.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.localres.model.LocalAV;

import java.util.ArrayList;

/**
 * Shared part of the music and video load listeners: applies the earlier selection (paths) to the
 * loaded items and reports the totals.
 */
abstract class AVLoadListener implements MediaLoadListener {
    final WifiTransferMediaAdapter<LocalAV> adapter;
    final String unit;

    AVLoadListener(WifiTransferMediaAdapter<LocalAV> adapter, String unit) {
        this.adapter = adapter;
        this.unit = unit;
    }

    abstract ArrayList<String> selectedPaths();

    @Override
    public void onLoadFinish(WifiTransferMediaAdapter<?> loaded, int count) {
        // A null path list leaves the checks as loaded. Paths match as exact strings, so an item
        // ends up checked only if its path is in the list.
        ArrayList<String> paths = selectedPaths();
        if (paths != null && adapter.mChecked != null) {
            for (int i = 0; i < adapter.mChecked.size(); i++) {
                // mChecked and mItems are indexed together, so mItems must have at least as many
                // entries as mChecked.
                adapter.mChecked.set(i, paths.contains(adapter.mItems.get(i).path));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadOver() {
        report(adapter, unit);
    }

    static void report(WifiTransferMediaAdapter<LocalAV> adapter, String unit) {
        int count = 0;
        long size = 0;
        // A null check list counts as zero items, so the summary then reads 0 in all and 0 chosen.
        int total = adapter.mChecked == null ? 0 : adapter.mChecked.size();
        for (int i = 0; i < total; i++) {
            if (adapter.mChecked.get(i)) {
                count++;
                size += adapter.mItems.get(i).size;
            }
        }
        if (adapter.mSwitchSession != null) {
            // For example, 10 items with 3 checked gives "共10个" plus the unit plus ",已选3个",
            // together with the summed size of those 3 items.
            adapter.mSwitchSession.onSelectionChanged(adapter.isAllChecked(), size,
                    "共" + total + "个" + unit + ",已选" + count + "个");
        }
    }
}
