/*
 * Scroll listener for DownloadActivity's list.
 */
package com.tencent.huanji.activity;

import android.widget.AbsListView;

import com.tencent.huanji.component.invalidater.ScrollInvalidater;

/** Queues the list's UI events while it scrolls and keeps the floating group header in step. */
class ScrollListener extends ScrollInvalidater {
    final DownloadActivity activity;

    ScrollListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // super runs first so the base class keeps its scroll handling. The header is then updated
        // on every scroll callback, after it.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        activity.updateGroupHeader();
    }
}
