/*
 * Runnable that sets DownloadActivity's creating status to NONE and refreshes the list when a
 * detail result arrives.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.adapter.DownloadInfoMultiAdapter;

/** The detail of the requested app came: the creating row gives way to the task's row. */
class DetailResultTask implements Runnable {
    final DownloadActivity activity;
    final long requestId;

    DetailResultTask(DownloadActivity activity, long requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Only the reply to the newest request counts: a task carrying an older request id does
        // nothing, so a stale reply cannot clear the row of a newer request.
        if (requestId == activity.requestId) {
            activity.adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
