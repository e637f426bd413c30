/*
 * v is never read, so a button click and the reconnect call behave the same. With no URL in the
 * web view yet, the container's mUrl is loaded afresh instead of reloading, and with no web view
 * nothing happens.
 */
package com.tencent.huanji.webview.component;

import android.view.View;

/** Retry from the error page, by its button or by itself on reconnect (then the view is null). */
class ErrorPageClickListener implements View.OnClickListener {
    final TxWebViewContainer container;

    ErrorPageClickListener(TxWebViewContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        if (container.mWebView == null) {
            return;
        }
        if (container.mWebView.getUrl() == null) {
            container.loadUrl(container.mUrl);
        } else {
            container.reload();
        }
    }
}
