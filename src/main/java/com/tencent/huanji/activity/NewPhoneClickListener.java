/*
 * Makes the new phone the chosen role: the two check boxes swap, 1 is stored under sp_phone_type,
 * and the footer button is enabled and made clickable.
 */
package com.tencent.huanji.activity;

import android.view.View;

class NewPhoneClickListener implements View.OnClickListener {
    final SwitchPhoneActivity activity;

    NewPhoneClickListener(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isOldPhoneSelected = false;
        activity.mOldPhoneCheckBox.setSelected(false);
        activity.mNewPhoneCheckBox.setSelected(true);
        SwitchPhoneActivity.setPhoneTypePreference("sp_phone_type", 1);
        activity.mFooterView.setFooterViewEnable(true);
        activity.mFooterView.setClickable(true);
    }
}
