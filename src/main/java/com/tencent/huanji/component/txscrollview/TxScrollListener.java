/*
 * A callback with no arguments: it only signals that scrolling changed.
 */
package com.tencent.huanji.component.txscrollview;

public interface TxScrollListener {
    void onScrollChanged();
}
