/*
 * Holds the install activity and routes the title bar's back click into its handleBackAction, so
 * the title button and the back key share one way out of that screen.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

/** The title's back button acts as the back key; the install screen has no retry. */
class TitleBackListener implements TitleActionListener {
    final AppInstallActivity activity;

    TitleBackListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.handleBackAction();
    }

    @Override
    public void onTryAgainClick() {
    }
}
