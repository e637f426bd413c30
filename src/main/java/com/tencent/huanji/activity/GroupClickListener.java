/*
 * Group-click listener for the download list that returns true for every click. This marks the
 * click as handled, so ExpandableListView skips its default expand or collapse.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.widget.ExpandableListView;

/** The groups stay expanded: a click on a group header is consumed. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final DownloadActivity activity;

    GroupClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
