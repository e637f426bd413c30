/*
 * WebViewLoadListener passes each finished page's URL here when the container has a listener set.
 */
package com.tencent.huanji.webview.component;

public interface PageFinishedListener {
    void onPageFinished(String url);
}
