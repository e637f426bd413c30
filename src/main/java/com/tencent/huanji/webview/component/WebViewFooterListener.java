/*
 * Three callbacks without arguments, one each for back, forward and refresh.
 */
package com.tencent.huanji.webview.component;

public interface WebViewFooterListener {
    void onBackClick();

    void onForwardClick();

    void onRefreshClick();
}
