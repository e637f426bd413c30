/*
 * The two callbacks match those of AbsListView.OnScrollListener: scroll-state changes and updates
 * to the visible item range.
 */
package com.tencent.huanji.component.txscrollview;

import android.widget.AbsListView;

/** Receives the scroll calls of a TXGetMoreListView's list. */
public interface IScrollerListener {
    void onScrollStateChanged(AbsListView view, int scrollState);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
