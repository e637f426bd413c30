/*
 * Next-button handler that picks the connect screen by which phone checkbox is selected. It
 * records the phone role in Global, then starts the screen with the phone type and the current
 * page id as extras.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.huanji.Global;

/**
 * "Next": the old phone scans the new phone's code (ConnectActivity, type 2), the new phone opens
 * its hotspot (NewPhoneConnectActivity, type 1).
 */
class FooterClickListener implements View.OnClickListener {
    final SwitchPhoneActivity activity;

    FooterClickListener(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The old-phone box is checked first, so if both are selected the old-phone path wins.
        // With neither selected, no role is recorded and nothing starts.
        if (activity.mOldPhoneCheckBox.isSelected()) {
            intent = new Intent(activity, ConnectActivity.class);
            intent.putExtra("phone_type_key", 2);
            Global.setPhoneStatus(Global.PhoneStatus.OLD_PHONE);
        } else if (activity.mNewPhoneCheckBox.isSelected()) {
            intent = new Intent(activity, NewPhoneConnectActivity.class);
            intent.putExtra("phone_type_key", 1);
            Global.setPhoneStatus(Global.PhoneStatus.NEW_PHONE);
        } else {
            return;
        }
        intent.putExtra(BaseActivity.PARAMS_PRE_ACTIVITY_TAG_NAME, activity.getActivityPageId());
        activity.startActivity(intent);
    }
}
