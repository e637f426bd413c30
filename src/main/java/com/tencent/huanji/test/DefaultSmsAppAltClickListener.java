/*
 * Debug click handler that fills a one-button dialog description from the default-SMS-app string
 * resources and shows it through DialogUtils.showOneBottomBtnDialog, with the owning DebugActivity
 * as host.
 */
package com.tencent.huanji.test;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.dialog.DialogUtils;

class DefaultSmsAppAltClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DefaultSmsAppAltClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppConst.OneBtnDialogInfo dialogInfo = new DefaultSmsAppAltDialogInfo(this);
        dialogInfo.titleRes = activity.getString(R.string.set_default_sms_app_title);
        dialogInfo.contentRes = activity.getString(R.string.set_default_sms_app_tips);
        dialogInfo.btnTxtRes = activity.getString(R.string.common_dialog_i_know);
        // The flags match DefaultSmsAppClickListener; the two listeners differ only in the info
        // subclass and the DialogUtils method that shows it.
        dialogInfo.blockCaller = true;
        dialogInfo.cancelOnTouchOutside = false;

        DialogUtils.showOneBottomBtnDialog(activity, dialogInfo);
    }
}
