/*
 * Footer click handler that starts a load only from the idle state: it marks the list REFRESHING,
 * redraws the footer, then asks the listener for data from the end.
 */
package com.tencent.huanji.component.txscrollview;

import android.view.View;

/** A tap on the footer asks for the next page, as reaching the end does. */
class LoadMoreClickListener implements View.OnClickListener {
    final TXGetMoreListView listView;

    LoadMoreClickListener(TXGetMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // Taps in any other state, such as REFRESHING, are ignored, so only one load runs at a
        // time.
        if (listView.mGetMoreRefreshState == RefreshState.RESET) {
            listView.mGetMoreRefreshState = RefreshState.REFRESHING;
            listView.updateFootViewState();
            if (listView.mRefreshListViewListener != null) {
                listView.mRefreshListViewListener.onRefresh(TXScrollViewBase.ScrollState.ScrollState_FromEnd);
            }
        }
    }
}
