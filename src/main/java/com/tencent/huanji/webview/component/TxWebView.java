/*
 * initSetting wires the container's load and progress listeners and the JsBridge, and
 * onNewDetachedFromWindow undoes the bridge wiring. In between, the view holds the single pending
 * file input that WebViewProgressListener stores and the activity answers. It also passes
 * over-scrolls to at most one listener.
 */
package com.tencent.huanji.webview.component;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.huanji.webview.jsbridge.JsBridge;

public class TxWebView extends WebView {
    /** The page's pending file input, answered by the activity's result for request code 100. */
    ValueCallback<Uri> uploadMessage;
    /**
     * Holds a single listener: setOnCustomScrollChangeListener replaces it, and null turns
     * forwarding off.
     */
    OverScrollListener scrollListener;

    public TxWebView(Activity activity) {
        super(activity);
    }

    public void initSetting(JsBridge bridge, WebViewLoadListener loadListener, WebViewProgressListener progressListener, WebSettingsConfig config) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages get no access to the device's files.
        settings.setAllowFileAccess(false);
        // With no config, the layer type and viewport keep the WebView defaults.
        if (config != null) {
            if (config.accelerateMode == 1) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (config.accelerateMode == 2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Any value other than 2 sets both options to false rather than leaving them as they
            // were.
            settings.setUseWideViewPort(config.compatMode == 2);
            settings.setLoadWithOverviewMode(config.compatMode == 2);
        }
        setWebViewClient(loadListener);
        setWebChromeClient(progressListener);
        if (bridge != null) {
            addJavascriptInterface(bridge, JsBridge.NAME);
            // The bridge also receives download links. A web view holds only one download
            // listener, so a later registerDownloadListener replaces the bridge.
            setDownloadListener(bridge);
            bridge.applyHostSettings();
        }
    }

    public void onNewResume() {
        onResume();
    }

    public void onNewPause() {
        onPause();
    }

    /** The container drops this web view: answer a pending file input and let the bridge go. */
    public void onNewDetachedFromWindow() {
        if (uploadMessage != null) {
            // Answered with null so the page's file input is not left waiting for a reply that
            // would never come.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        removeJavascriptInterface(JsBridge.NAME);
        setDownloadListener(null);
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void clearUploadMessage() {
        uploadMessage = null;
    }

    public void setOnCustomScrollChangeListener(OverScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void registerDownloadListener(DownloadListener listener) {
        setDownloadListener(listener);
    }
}
