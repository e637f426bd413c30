/*
 * initSetting reads accelerateMode and compatMode. A true hideProgressBar stops the progress
 * listener from showing or hiding the loading view.
 */
package com.tencent.huanji.webview.component;

/** Settings a host hands to TxWebView.initSetting. */
public class WebSettingsConfig {
    public String pagePath;
    /** 1: hardware layer, 2: software layer, else the default. */
    public int accelerateMode;
    /** 2: lay out pages in a wide viewport zoomed out to fit. */
    public int compatMode;
    public boolean hideProgressBar;
}
