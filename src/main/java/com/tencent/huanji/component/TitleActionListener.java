/*
 * Callback pair that a WifiTransferTitleView owner implements to handle its two buttons.
 */
package com.tencent.huanji.component;

/** Actions of a WifiTransferTitleView: its back button and its try-again button. */
public interface TitleActionListener {
    void onBackClick();

    void onTryAgainClick();
}
