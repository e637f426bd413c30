/*
 * Serves either connect screen. Each constructor sets one activity and nulls the other, and
 * onBackClick chooses by which one is non-null. Try-again does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

/** Title bar of the two connect screens: back leaves the screen the way the back key does. */
class ConnectTitleListener implements TitleActionListener {
    final ConnectActivity connectActivity;
    final NewPhoneConnectActivity newPhoneActivity;

    ConnectTitleListener(ConnectActivity activity) {
        this.connectActivity = activity;
        this.newPhoneActivity = null;
    }

    ConnectTitleListener(NewPhoneConnectActivity activity) {
        this.connectActivity = null;
        this.newPhoneActivity = activity;
    }

    @Override
    public void onBackClick() {
        if (connectActivity != null) {
            connectActivity.handleExit();
        } else {
            newPhoneActivity.exitConnect();
        }
    }

    @Override
    public void onTryAgainClick() {
    }
}
