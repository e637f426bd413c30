/*
 * Keeps the last scroll state the list reported and allows delivery only while that state is idle.
 */
package com.tencent.huanji.component.invalidater;

import android.widget.AbsListView;

/**
 * An invalidater that is also a list's scroll listener: messages wait while the list scrolls and
 * are delivered once it stops. Subclasses overriding the scroll callbacks call super.
 */
public class ScrollInvalidater extends CommonViewInvalidater implements AbsListView.OnScrollListener {
    private int mScrollState = SCROLL_STATE_IDLE;

    @Override
    protected boolean canHandle() {
        return mScrollState == SCROLL_STATE_IDLE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored before draining, because handlePendingMessages checks canHandle, which reads this
        // field.
        mScrollState = scrollState;
        // Messages sent while the list was scrolling stay queued until this idle transition
        // delivers them.
        if (scrollState == SCROLL_STATE_IDLE) {
            handlePendingMessages();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
