/*
 * Click handler on ConnectActivity that builds a new QrCodePopupWindow on every click and shows it
 * over the activity.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.component.QrCodePopupWindow;

/** "No huanji on the new phone yet": shows the QR code of the download page. */
class DownloadClickListener implements View.OnClickListener {
    final ConnectActivity activity;

    DownloadClickListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new QrCodePopupWindow(activity).showOnActivity(activity);
    }
}
