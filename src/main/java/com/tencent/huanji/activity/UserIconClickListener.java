/*
 * A click on the user icon opens the activity's drawer on its hj_setting view. The drawer layout
 * and that view both belong to SwitchPhoneActivity.
 */
package com.tencent.huanji.activity;

import android.view.View;

class UserIconClickListener implements View.OnClickListener {
    final SwitchPhoneActivity activity;

    UserIconClickListener(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(activity.hj_setting);
    }
}
