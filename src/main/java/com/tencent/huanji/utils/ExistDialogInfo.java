/*
 * Describes a two-button exit dialog. The left button and cancel do nothing; the right button
 * finishes the given activity and then asks AstApp to exit the app.
 */
package com.tencent.huanji.utils;

import android.app.Activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;

/**
 * "Downloads are running" exit dialog: the right button closes the screen and exits the app.
 */
class ExistDialogInfo extends AppConst.TwoBtnDialogInfo {
    final Activity activity;

    ExistDialogInfo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onRightBtnClick() {
        // The activity is finished before exitApp is called, and exitApp receives the application
        // instance as its argument.
        activity.finish();
        AstApp.getInstance().exitApp(AstApp.getInstance());
    }

    @Override
    public void onCancell() {
    }
}
