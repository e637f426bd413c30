/*
 * Turns DataTransferManager's per-type events into manager state and listener calls. A type that
 * starts is marked 5 (transferring), and a finished type is marked 2 or 6. The end of the whole
 * run clears mSendingSms and sets mAllMediaFinish.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.datatransfer.TransferCallback;

/**
 * Old phone: item states while DataTransferManager prepares and sends each type.
 */
class ItemTransferCallback implements TransferCallback {
    final SwitchPhoneManager owner;

    ItemTransferCallback(SwitchPhoneManager owner) {
        this.owner = owner;
    }

    @Override
    public void onTypeStarted(int type) {
        // Set on every type start and cleared only in onFinished, so it stays true for the whole
        // sending run.
        owner.mSendingSms = true;
        owner.updateItemStateFlag(type, 0, 5, false);
        if (owner.mStateListener != null) {
            owner.mStateListener.onItemStarted(type);
        }
    }

    @Override
    public void onTypeFinished(int type, boolean success) {
        // A failed type is marked 6 (unfinished) rather than dropped, so the listener still
        // receives the finish with success false.
        owner.updateItemState(type, 0, success ? 2 : 6);
        if (owner.mStateListener != null) {
            owner.mStateListener.onItemFinished(type, success);
        }
    }

    @Override
    public void onFinished() {
        owner.mSendingSms = false;
        owner.mAllMediaFinish = true;
    }
}
