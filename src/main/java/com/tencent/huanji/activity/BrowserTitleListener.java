/*
 * Title bar of the browser: back closes the whole activity rather than one page of history, and
 * try-again reloads the current page when a container exists.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class BrowserTitleListener implements TitleActionListener {
    final BrowserActivity activity;

    BrowserTitleListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onTryAgainClick() {
        if (activity.webViewContainer != null) {
            activity.webViewContainer.reload();
        }
    }
}
