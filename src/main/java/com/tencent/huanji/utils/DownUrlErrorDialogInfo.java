/*
 * Describes a one-button dialog for a download-URL error. Both the button handler and the cancel
 * handler are empty, so neither action does anything beyond the dialog's own closing.
 */
package com.tencent.huanji.utils;

import com.tencent.huanji.AppConst;

/**
 * The download-URL error notice: its button and cancel only close it.
 */
class DownUrlErrorDialogInfo extends AppConst.OneBtnDialogInfo {
    /**
     * Holds the runnable that created this dialog description.
     */
    final ShowDownUrlErrorRunnable owner;

    DownUrlErrorDialogInfo(ShowDownUrlErrorRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
