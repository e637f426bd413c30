/*
 * Title bar listener for the finish screen: back finishes the activity, and the try-again action
 * does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class FinishTitleActionListener implements TitleActionListener {
    final SwitchPhoneFinishActivityV2 activity;

    FinishTitleActionListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onTryAgainClick() {
    }
}
