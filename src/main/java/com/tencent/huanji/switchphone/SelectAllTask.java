/*
 * Runs on a worker thread to fill in missing counts for types 1, 1024 and 2. It then posts to the
 * main handler to set each item's checked flag, selected count and selected paths, and to redraw.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Selects every entry of every category, or none; counts still unknown are loaded first.
 */
class SelectAllTask implements Runnable {
    final SelectAdapter adapter;
    final boolean checked;

    SelectAllTask(SelectAdapter adapter, boolean checked) {
        this.adapter = adapter;
        this.checked = checked;
    }

    @Override
    public void run() {
        for (SelectItem item : adapter.items) {
            // Counts are loaded only when selecting, and only for these three types while their
            // count is still 0 or below.
            if (checked && item.totalCount <= 0 && (item.type == 1 || item.type == 1024 || item.type == 2)) {
                adapter.computeItemCount(item.type);
            }
        }
        HandlerUtils.getMainHandler().post(() -> {
            for (SelectItem item : adapter.items) {
                // An item with no entries stays unchecked even on select all.
                item.checked = checked && item.totalCount > 0;
                item.selectedCount = item.checked ? item.totalCount : 0;
                if (item.allPaths != null) {
                    // The selection gets a copy, so later edits to selectedPaths leave allPaths
                    // unchanged.
                    item.selectedPaths = item.checked ? new ArrayList<>(item.allPaths) : new ArrayList<>();
                }
            }
            adapter.notifyDataSetChanged();
        });
    }
}
