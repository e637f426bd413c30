/*
 * Bound to one grid cell: flips that position's selection, redraws the cell's check and mask
 * directly, then refreshes the grid and sends the session the new totals.
 */
package com.tencent.huanji.switchphone;

import android.util.Pair;
import android.view.View;

/**
 * Toggles one app of the grid.
 */
class ApkItemCheckListener implements View.OnClickListener {
    final SPApkAdapter adapter;
    final int position;
    final ApkViewHolder holder;

    ApkItemCheckListener(SPApkAdapter adapter, int position, ApkViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleChecked(position);
        boolean checked = adapter.isChecked(position);
        holder.checkView.setSelected(checked);
        holder.maskView.setVisibility(checked ? View.VISIBLE : View.GONE);
        report(adapter);
    }

    /** Refreshes the grid (section headers included) and reports the selected apps. */
    static void report(SPApkAdapter adapter) {
        // The single cell was already redrawn, but other rows depend on the new selection, so the
        // whole grid is refreshed.
        adapter.notifyDataSetChanged();
        Pair<Long, Long> info = adapter.getSelectedSizeInfo();
        if (adapter.mSwitchSession != null) {
            // mChecked must be non-null here; its size is the total in the message, first of the
            // pair is the selected count and second the selected bytes.
            adapter.mSwitchSession.onSelectionChanged(adapter.isAllChecked(), info.second,
                    "共" + adapter.mChecked.size() + "个应用,已选" + info.first + "个");
        }
    }
}
