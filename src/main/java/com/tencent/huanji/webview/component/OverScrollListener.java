/*
 * Receives TxWebView's over-scroll values after the web view has handled them itself.
 */
package com.tencent.huanji.webview.component;

public interface OverScrollListener {
    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
