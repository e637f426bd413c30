/*
 * Sits between the WebView and its container. http and https loads stay in the view, and other
 * links leave it. Each page start refreshes the bridge's rights, and finished pages and main-frame
 * errors go to the container.
 */
package com.tencent.huanji.webview.component;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.huanji.link.LinkDispatcher;

/** Page load events: error page on a failed main-frame load, start time and bridge rights per page. */
class WebViewLoadListener extends WebViewClient {
    final TxWebViewContainer container;

    WebViewLoadListener(TxWebViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        // Returning false lets the WebView load the link itself. Every other scheme returns true
        // below, so the view never loads it.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // tsp: links are the app's own screens; other schemes go to the app that handles them; file: is never loaded.
        if ("tsp".equals(scheme)) {
            // Example: a tsp: link goes to LinkDispatcher, a mailto: link goes to whatever app
            // views it, and a file: link goes nowhere.
            LinkDispatcher.dispatch(container.getCurActivity(), Uri.parse(url), null);
        } else if (!"file".equalsIgnoreCase(scheme)) {
            try {
                container.getCurActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // When no app handles the scheme, the click is only logged.
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The start time is updated before the bridge resets its callbacks and rights for the new
        // URL.
        container.updateStartLoadTime();
        if (container.mJsBridge != null) {
            container.mJsBridge.onPageStarted(url);
        }
    }

    /** Called for main-frame failures only (the newer overload forwards those here). */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        container.showErrorPage(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (container.mPageFinishedListener != null) {
            container.mPageFinishedListener.onPageFinished(url);
        }
    }
}
