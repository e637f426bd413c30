/*
 * Reports a lost link to the state listener only when no newer reconnect task owns the manager's
 * timer and the engine is absent or finds the remote device unreachable.
 */
package com.tencent.huanji.switchphone;

import java.util.TimerTask;

/**
 * Reports a lost link that did not come back: run 2 s after a drop (unless a reconnection is
 * under way) and as the reconnection's timeout.
 */
class DisconnectCheckTask extends TimerTask {
    final SwitchEngineListener owner;

    DisconnectCheckTask(SwitchEngineListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SwitchPhoneManager manager = owner.owner;
        // A different task stored in mAITimerTask means a reconnection is running, and that task
        // does the check when its timeout fires.
        boolean reconnecting = manager.mAITimer != null && manager.mAITimerTask != this;
        if (!reconnecting && manager.mStateListener != null && (manager.mWifiTransferEngine == null
                || !manager.mWifiTransferEngine.checkConnectionIsOk(manager.getRemoteDeviceId()))) {
            manager.mStateListener.onDisconnected();
        }
    }
}
