/*
 * Footer actions for the in-app browser. Each handler acts on the web view container, then calls
 * updateNavState so the footer buttons match the current history.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.webview.component.WebViewFooterListener;

/** The footer's buttons drive the page, then refresh which of them are enabled. */
class BrowserFooterListener implements WebViewFooterListener {
    final BrowserActivity activity;

    BrowserFooterListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        // Guarded so a click with no history leaves the page unchanged; the state is refreshed
        // either way.
        if (activity.webViewContainer.canGoBack()) {
            activity.webViewContainer.goBack();
        }
        activity.updateNavState();
    }

    @Override
    public void onForwardClick() {
        if (activity.webViewContainer.canGoForward()) {
            activity.webViewContainer.goForward();
        }
        activity.updateNavState();
    }

    @Override
    public void onRefreshClick() {
        // Reload leaves history as it is, but the state is still refreshed like the other buttons.
        activity.webViewContainer.reload();
        activity.updateNavState();
    }
}
