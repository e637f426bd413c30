/*
 * Forwards a back-button click to the title view's listener, read at click time, and does nothing
 * when none is set.
 */
package com.tencent.huanji.component;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
    final WifiTransferTitleView titleView;

    TitleBackClickListener(WifiTransferTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        if (titleView.mListener != null) {
            titleView.mListener.onBackClick();
        }
    }
}
