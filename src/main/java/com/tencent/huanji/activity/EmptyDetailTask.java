/*
 * Runnable for DownloadActivity that drops the app model, sets the adapter's creating status to
 * NONE, refreshes the list and shows a short failure toast.
 */
package com.tencent.huanji.activity;

import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.adapter.DownloadInfoMultiAdapter;

/** The backend knows no such app: no task can be created, so the creating row goes away. */
class EmptyDetailTask implements Runnable {
    final DownloadActivity activity;

    EmptyDetailTask(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With appModel null, the creating row's retry click does nothing until a new app model is
        // set.
        activity.appModel = null;
        activity.adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE);
        activity.adapter.notifyDataSetChanged();
        Toast.makeText(activity, R.string.down_page_pop_fail, Toast.LENGTH_SHORT).show();
    }
}
