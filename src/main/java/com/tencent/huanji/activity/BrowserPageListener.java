/*
 * Web view callbacks for the browser screen. A received title is shown only when the activity has
 * no fixed title text. Each finished page refreshes the navigation buttons, since history changes
 * as pages load.
 */
package com.tencent.huanji.activity;

import android.text.TextUtils;

import com.tencent.huanji.webview.component.PageFinishedListener;
import com.tencent.huanji.webview.component.WebViewContainerListener;

/** Shows the page's title unless the browser was given one, and refreshes the footer per page. */
class BrowserPageListener implements WebViewContainerListener, PageFinishedListener {
    final BrowserActivity activity;

    BrowserPageListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(String title) {
        // isEmpty treats null and "" alike, so either one lets the page title through.
        if (TextUtils.isEmpty(activity.titleText)) {
            activity.setTitle(title);
        }
    }

    @Override
    public void onPageFinished(String url) {
        activity.updateNavState();
    }
}
