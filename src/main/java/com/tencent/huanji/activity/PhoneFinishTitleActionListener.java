/*
 * Title bar actions of RMDPhoneFinishActivityV2: back closes the activity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class PhoneFinishTitleActionListener implements TitleActionListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishTitleActionListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    /**
     * Left empty, so the title bar's try-again has no effect on this page.
     */
    @Override
    public void onTryAgainClick() {
    }
}
