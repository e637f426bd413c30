/*
 * Exit confirmation usable by any Activity. The right button hands ExitTask to a temporary thread
 * and finishes the activity without waiting for the release. The left button and cancel do
 * nothing.
 */
package com.tencent.huanji.activity;

import android.app.Activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** Leaving drops the link to the other phone: the right button ends the session and closes the screen. */
class ExitDialogInfo extends AppConst.TwoBtnDialogInfo {
    final Activity activity;

    ExitDialogInfo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightBtnClick() {
        TemporaryThreadManager.get().start(new ExitTask(activity));
        activity.finish();
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
