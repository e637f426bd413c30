/*
 * Wraps TransferAdapter.notifyDataSetChanged in a Runnable so the refresh can be posted or
 * scheduled.
 */
package com.tencent.huanji.adapter;

/** Redraws the transfer list. */
class RefreshTask implements Runnable {
    final TransferAdapter adapter;

    RefreshTask(TransferAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
