/*
 * Makes the old phone the chosen role: its check box is selected and the new phone's cleared, 0 is
 * stored under sp_phone_type, and the footer button is enabled and made clickable.
 */
package com.tencent.huanji.activity;

import android.view.View;

class OldPhoneClickListener implements View.OnClickListener {
    final SwitchPhoneActivity activity;

    OldPhoneClickListener(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isOldPhoneSelected = true;
        activity.mOldPhoneCheckBox.setSelected(true);
        activity.mNewPhoneCheckBox.setSelected(false);
        SwitchPhoneActivity.setPhoneTypePreference("sp_phone_type", 0);
        activity.mFooterView.setFooterViewEnable(true);
        activity.mFooterView.setClickable(true);
    }
}
