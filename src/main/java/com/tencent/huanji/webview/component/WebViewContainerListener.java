/*
 * Gets the page title each time the web view reports one.
 */
package com.tencent.huanji.webview.component;

/** Hears the page events the container's host shows. */
public interface WebViewContainerListener {
    void onReceivedTitle(String title);
}
