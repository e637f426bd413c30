/*
 * Two-button confirm tied to a DeleteConfirmAction. The left button and cancel do nothing.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** Confirms deleting a task row; the right button deletes the task and its APK file. */
class DeleteConfirmDialogInfo extends AppConst.TwoBtnDialogInfo {
    final DeleteConfirmAction action;

    DeleteConfirmDialogInfo(DeleteConfirmAction action) {
        this.action = action;
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onRightBtnClick() {
        // The deletion runs on a worker thread. It receives this dialog info and reaches the
        // action through its field.
        TemporaryThreadManager.get().start(new DeleteTaskAndApkTask(this));
    }

    @Override
    public void onCancell() {
    }
}
