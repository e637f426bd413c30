/*
 * Turns WebChromeClient events into container updates, and routes the page's file inputs through
 * the single uploadMessage slot on TxWebView.
 */
package com.tencent.huanji.webview.component;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Load progress, page title and the page's own file inputs (request code 100). */
class WebViewProgressListener extends WebChromeClient {
    final TxWebViewContainer container;

    WebViewProgressListener(TxWebViewContainer container) {
        this.container = container;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        container.setProgress(newProgress);
        // Without extra settings the loading view is managed: it is shown below 100 and hidden at
        // 100.
        if (container.mExtraSetting == null || !container.mExtraSetting.hideProgressBar) {
            container.mLoadingView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (container.mListener != null) {
            container.mListener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        TxWebView webView = (TxWebView) view;
        if (webView.uploadMessage != null) {
            // If a chooser is still open, its input is answered with null first, so it is not
            // dropped unanswered when replaced.
            webView.uploadMessage.onReceiveValue(null);
        }
        // Wraps the array callback as the one-Uri callback that TxWebView keeps. A picked Uri
        // reaches the page as a one-element array, and null reaches it as no files.
        webView.uploadMessage = uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        try {
            container.getCurActivity().startActivityForResult(params.createIntent(), 100);
        } catch (ActivityNotFoundException e) {
            webView.uploadMessage = null;
            // Returning false tells the WebView that this callback will not be called.
            return false;
        }
        return true;
    }
}
