/*
 * Debug click handler that builds a DefaultSmsAppDialogInfo with the default-SMS-app title, tips
 * and confirm text and shows it through DialogUtils.showOneBtnDialog.
 */
package com.tencent.huanji.test;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.dialog.DialogUtils;

class DefaultSmsAppClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DefaultSmsAppClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The info object gets this listener, not the activity, as its constructor argument; the
        // activity is only the host handed to DialogUtils.
        AppConst.OneBtnDialogInfo dialogInfo = new DefaultSmsAppDialogInfo(this);
        dialogInfo.titleRes = activity.getString(R.string.set_default_sms_app_title);
        dialogInfo.contentRes = activity.getString(R.string.set_default_sms_app_tips);
        dialogInfo.btnTxtRes = activity.getString(R.string.common_dialog_i_know);
        dialogInfo.blockCaller = true;
        dialogInfo.cancelOnTouchOutside = false;

        DialogUtils.showOneBtnDialog(activity, dialogInfo);
    }
}
