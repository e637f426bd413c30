/*
 * Runnable posted by SelectItemsCallback that shows a prepared one-button dialog on the callback's
 * activity, once the handler it was posted to runs it.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.OneBtnDialogInfo;
import com.tencent.huanji.component.dialog.DialogUtils;

class ShowDialogTask implements Runnable {
    final SelectItemsCallback owner;
    final OneBtnDialogInfo dialogInfo;

    ShowDialogTask(final SelectItemsCallback owner1,
                   final OneBtnDialogInfo dialogInfo1) {
        owner = owner1;
        dialogInfo = dialogInfo1;
    }

    @Override
    public void run() {
        DialogUtils.showOneBtnDialog(owner.activity, dialogInfo);
    }
}
