/*
 * The style a DownloadButton is drawn in.
 */
package com.tencent.huanji.component;

/** DownloadButton styles: SPECIAL also shows the wait-for-Wi-Fi icon glyph. */
public enum ButtonType {
    DEFAULT, SPECIAL
}
