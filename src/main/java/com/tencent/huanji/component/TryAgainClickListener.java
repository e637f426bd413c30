/*
 * Forwards a click on the title view's try-again control to the title view's listener, and does
 * nothing when no listener is set.
 */
package com.tencent.huanji.component;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener {
    final WifiTransferTitleView titleView;

    TryAgainClickListener(WifiTransferTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        if (titleView.mListener != null) {
            titleView.mListener.onTryAgainClick();
        }
    }
}
