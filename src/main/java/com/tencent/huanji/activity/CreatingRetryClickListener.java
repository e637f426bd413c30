/*
 * Click handler that retries task creation in DownloadActivity. With an app model present, it
 * clears localInfoLoading and calls checkPendingTask; without one, the click does nothing.
 */
package com.tencent.huanji.activity;

import android.view.View;

/** The retry button of the creating row: asks the backend for the app's detail again. */
class CreatingRetryClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    CreatingRetryClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.appModel != null) {
            activity.localInfoLoading = false;
            activity.checkPendingTask();
        }
    }
}
