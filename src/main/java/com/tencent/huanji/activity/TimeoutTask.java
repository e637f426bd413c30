/*
 * Runnable that marks the adapter's creating row as FAIL and then redraws the list. The adapter it
 * updates is the one held by the DownloadActivity passed in.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.adapter.DownloadInfoMultiAdapter;

/** The detail request failed: the creating row shows the failure and its retry button. */
class TimeoutTask implements Runnable {
    final DownloadActivity activity;

    TimeoutTask(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.FAIL);
        activity.adapter.notifyDataSetChanged();
    }
}
