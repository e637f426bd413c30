/*
 * Title bar of SubItemActivity: back goes through saveSelectionAndFinish, the same as the footer
 * button, and try-again does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

/**
 * Title back of the category screen keeps the selection, like the back key.
 */
class SubItemTitleListener implements TitleActionListener {
    final SubItemActivity activity;

    SubItemTitleListener(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.saveSelectionAndFinish();
    }

    @Override
    public void onTryAgainClick() {
    }
}
