/*
 * One instance runs twice: the counted flag tells the worker pass, which counts and reposts the
 * same object, from the main-thread pass that acts on the result.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.utils.HandlerUtils;

/**
 * A check on a row whose count is not known yet: counts it on the worker thread, then toggles it
 * on the main thread when there is anything to select.
 */
class ItemLoadTask implements Runnable {
    final SelectAdapter adapter;
    final int type;
    final SelectItem item;
    final SelectViewHolder holder;
    private boolean counted;

    ItemLoadTask(SelectAdapter adapter, int type, SelectItem item, SelectViewHolder holder) {
        this.adapter = adapter;
        this.type = type;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The first pass runs on the worker; reposting this instance makes the second pass see
        // counted as true.
        if (!counted) {
            counted = true;
            adapter.computeItemCount(type);
            HandlerUtils.getMainHandler().post(this);
        } else if (item.totalCount > 0) {
            adapter.toggleItem(holder, type);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
