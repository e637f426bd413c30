/*
 * Done button of SimilarImageActivity: leaves through finishWithSelection, the same path as its
 * title back.
 */
package com.tencent.huanji.activity;

import android.view.View;

class SimilarDoneClickListener implements View.OnClickListener {
    final SimilarImageActivity activity;

    SimilarDoneClickListener(SimilarImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithSelection();
    }
}
