/*
 * Lets the adapter switch the activity's empty-page layout: VISIBLE when there is nothing to list,
 * and GONE otherwise so it takes no space.
 */
package com.tencent.huanji.activity;

import android.view.View;

class AdapterListenerImpl implements EmptyViewHost {
    final SubItemActivity activity;

    AdapterListenerImpl(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showEmptyView(boolean show) {
        activity.emptyPageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
