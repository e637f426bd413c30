/*
 * Title bar of SimilarImageActivity: back keeps the selection through finishWithSelection, like
 * the done button, and try-again does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class SimilarTitleHandler implements TitleActionListener {
    final SimilarImageActivity activity;

    SimilarTitleHandler(SimilarImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finishWithSelection();
    }

    @Override
    public void onTryAgainClick() {
    }
}
