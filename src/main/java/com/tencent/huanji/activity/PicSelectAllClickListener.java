/*
 * Toggles the picture screen's selection by passing selectAll the opposite of allSelected. A fully
 * selected list clears, and anything else selects all.
 */
package com.tencent.huanji.activity;

import android.view.View;

class PicSelectAllClickListener implements View.OnClickListener {
    final PicSelectActivity activity;

    PicSelectAllClickListener(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.picAdapter.selectAll(!activity.allSelected);
    }
}
