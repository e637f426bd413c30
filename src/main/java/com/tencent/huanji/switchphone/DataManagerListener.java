/*
 * Clears each waiting flag before acting, so a repeated onConnected never runs either action
 * twice, and a disconnect drops both pending actions.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.datatransfer.DataTransferListener;

/**
 * Once the transfer service is bound, runs what waited for it: sending, or receiving from the
 * paired phone.
 */
class DataManagerListener implements DataTransferListener {
    final SwitchPhoneManager owner;

    DataManagerListener(SwitchPhoneManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected() {
        if (owner.mWaitingForWifiToReceive) {
            owner.mWaitingForWifiToReceive = false;
            owner.startTransfer();
        }
        if (owner.mWaitingForDataManager) {
            owner.mWaitingForDataManager = false;
            // When the manager or the paired user is missing, the connect is skipped while its
            // flag is already cleared, so it is not retried on a later connection.
            if (owner.mDataTransferManager != null && owner.mUserInfo != null) {
                owner.mDataTransferManager.connect(owner.mUserInfo.id);
            }
        }
    }

    @Override
    public void onDisconnected() {
        owner.mWaitingForWifiToReceive = false;
        owner.mWaitingForDataManager = false;
    }
}
