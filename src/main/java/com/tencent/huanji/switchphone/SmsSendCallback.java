/*
 * Turns restore events from the SMS transfer into item states on SwitchPhoneManager, and passes
 * each result on to its state listener.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.datatransfer.SmsTransferCallback;

/**
 * New phone: item states while SmsSender restores contacts, SMS, call log and settings.
 */
class SmsSendCallback implements SmsTransferCallback {
    final SwitchPhoneManager owner;

    SmsSendCallback(SwitchPhoneManager owner) {
        this.owner = owner;
    }

    @Override
    public void onRestoreStarted(int type) {
        // mSendingSms stays true from the first started type until onAllRestored.
        owner.mSendingSms = true;
        owner.updateItemState(type, 0, 7);
    }

    @Override
    public void onRestoreFinished(int type, boolean success) {
        owner.updateItemState(type, 0, success ? 2 : 6);
        if (owner.mStateListener != null) {
            owner.mStateListener.onItemFinished(type, success);
        }
    }

    @Override
    public void onAllRestored() {
        owner.mSendingSms = false;
        // Both flags are set before the check below, so saving started from here sees the restore
        // as finished.
        owner.mSmsReady = true;
        // the session may have ended (and been saved) before the restore did
        if (owner.mAllMediaFinish) {
            owner.startSaving();
        }
    }
}
