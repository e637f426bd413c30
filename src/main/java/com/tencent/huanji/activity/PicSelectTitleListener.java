/*
 * Title bar of PicSelectActivity: back leaves through finishWithSelection, the same path as the
 * done button, and try-again does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class PicSelectTitleListener implements TitleActionListener {
    final PicSelectActivity activity;

    PicSelectTitleListener(PicSelectActivity activity) {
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
