/*
 * Two-button dialog shared by two screens. Exactly one of connectActivity and newPhoneActivity is
 * set, chosen by the constructor used, and each button checks which one.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;

/**
 * The link failed or broke (the state it was built in picks the text). Scan screen: the right button scans again
 * (or, for a network from the intent, connects again). New-phone screen: it closes the screen for a new scan.
 */
class RescanDialogInfo extends AppConst.TwoBtnDialogInfo {
    final ConnectActivity connectActivity;
    final NewPhoneConnectActivity newPhoneActivity;

    RescanDialogInfo(ConnectActivity activity, int connectState) {
        this.connectActivity = activity;
        this.newPhoneActivity = null;
    }

    RescanDialogInfo(NewPhoneConnectActivity activity, int connectState) {
        this.connectActivity = null;
        this.newPhoneActivity = activity;
    }

    @Override
    public void onRightBtnClick() {
        // A null connectActivity means the NewPhoneConnectActivity constructor was used, so
        // newPhoneActivity is non-null here.
        if (connectActivity == null) {
            newPhoneActivity.finish();
        } else if (connectActivity.connectFromIntent) {
            // retryCount goes back to 0 before retryConnect, so the count starts again from zero.
            connectActivity.retryCount = 0;
            connectActivity.retryConnect();
        } else {
            connectActivity.resetScan();
        }
    }

    @Override
    public void onLeftBtnClick() {
        // The left button and dismissing the dialog share one exit path.
        onCancell();
    }

    @Override
    public void onCancell() {
        if (connectActivity == null) {
            newPhoneActivity.exitConnect();
        } else {
            connectActivity.handleExit();
        }
    }
}
