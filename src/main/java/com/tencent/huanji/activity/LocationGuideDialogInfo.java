/*
 * One-button dialog handler for the new-phone connect screen: the button opens the location-source
 * settings only when the activity says they can be opened, and cancelling does nothing.
 */
package com.tencent.huanji.activity;

import android.content.Intent;

import com.tencent.huanji.AppConst.OneBtnDialogInfo;

/** GPS is off: the button opens the location settings when some app offers them. */
class LocationGuideDialogInfo extends OneBtnDialogInfo {
    final NewPhoneConnectActivity activity;

    LocationGuideDialogInfo(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
        // Guards startActivity, which throws when no activity handles the intent.
        if (activity.canOpenLocationSettings()) {
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    @Override
    public void onCancell() {
    }
}
