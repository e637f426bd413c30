/*
 * Forwards clicks from an inner view to the enclosing item view, so the item's own click handling
 * covers both.
 */
package com.tencent.huanji.component;

import android.view.View;

/** A click inside the card counts as a click on the whole AppDownloadEnterItemView. */
class EnterItemClickListener implements View.OnClickListener {
    final AppDownloadEnterItemView itemView;

    EnterItemClickListener(AppDownloadEnterItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        itemView.performClick();
    }
}
