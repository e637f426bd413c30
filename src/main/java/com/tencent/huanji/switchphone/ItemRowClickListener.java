/*
 * The row's visible more view decides what a click does: it either starts the item activity and
 * notifies the data listener, or forwards the click to the check area, so both toggles share one
 * handler.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

/**
 * A click on a category row opens its item list; rows without one toggle their check.
 */
class ItemRowClickListener implements View.OnClickListener {
    final SelectAdapter adapter;
    final SelectItem item;
    final SelectViewHolder holder;

    ItemRowClickListener(SelectAdapter adapter, SelectItem item, SelectViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Without a data listener, a row whose more view is visible toggles instead of opening.
        if (holder.moreView.getVisibility() == View.VISIBLE && adapter.dataListener != null) {
            adapter.startItemActivity(adapter.context, item.type);
            adapter.dataListener.openSubItem(item.type);
        } else {
            holder.checkLayout.performClick();
        }
    }
}
