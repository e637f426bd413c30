/*
 * Title bar callbacks for DownloadActivity. Back finishes the activity directly, with no
 * confirmation, and the retry click is ignored.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class TitleBarListener implements TitleActionListener {
    final DownloadActivity activity;

    TitleBarListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onTryAgainClick() {
    }
}
