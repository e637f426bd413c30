/*
 * Click handler on the guide screen that calls the activity's goToSwitchPhone, whichever view was
 * clicked.
 */
package com.tencent.huanji.activity;

import android.view.View;

class GuideClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToSwitchPhone();
    }
}
