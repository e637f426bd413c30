/*
 * Reloads DownloadActivity's list and expands every group again. It does nothing once the activity
 * is finishing.
 */
package com.tencent.huanji.activity;

class RefreshTask implements Runnable {
    final DownloadActivity activity;

    RefreshTask(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.adapter.reload();
        // getGroupCount is read after reload, so newly added groups are expanded too.
        for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
            activity.listView.expandGroup(i);
        }
    }
}
