/*
 * One-button dialog settings shown when the connection drops; cancelling and pressing the button
 * both finish the owner callback's activity, so either choice closes the screen.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.OneBtnDialogInfo;

class ConnectLostDialogInfo extends OneBtnDialogInfo {

    final PhoneConnectCallback owner;
    ConnectLostDialogInfo(PhoneConnectCallback owner1) {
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
