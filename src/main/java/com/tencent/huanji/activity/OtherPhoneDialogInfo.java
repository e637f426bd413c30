/*
 * One-button dialog settings that PhoneConnectCallback shows when another phone is already
 * connected; cancelling and pressing the button both finish the activity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.OneBtnDialogInfo;

class OtherPhoneDialogInfo extends OneBtnDialogInfo {
    final PhoneConnectCallback owner;

    OtherPhoneDialogInfo(final PhoneConnectCallback owner1) {
        super();
        owner = owner1;
    }

    @Override
    public void onCancell() {
        owner.activity.finish();
    }

    @Override
    public void onBtnClick() {
        owner.activity.finish();
    }
}
