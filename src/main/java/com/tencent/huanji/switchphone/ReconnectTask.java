/*
 * Does nothing when there is no engine or the link with pairCode is already up. Otherwise it
 * replaces any reconnect timer with a new daemon timer whose DisconnectCheckTask fires after 30000
 * ms, then restarts the engine session.
 */
package com.tencent.huanji.switchphone;

import java.util.Timer;

/**
 * After a drop: the old phone links again (the new phone keeps listening); the link lost is
 * reported if the peer is not back within 30 s.
 */
class ReconnectTask implements Runnable {
    final SwitchEngineListener owner;
    final String pairCode;

    ReconnectTask(SwitchEngineListener owner, String pairCode) {
        this.owner = owner;
        this.pairCode = pairCode;
    }

    @Override
    public void run() {
        SwitchPhoneManager manager = owner.owner;
        if (manager.mWifiTransferEngine == null || manager.mWifiTransferEngine.checkConnectionIsOk(pairCode)) {
            return;
        }
        if (manager.mAITimer != null) {
            // Cancelling the old timer first stops an earlier check from firing during this
            // attempt.
            manager.mAITimer.cancel();
        }
        // Stored before scheduling, so when it fires the DisconnectCheckTask finds itself in
        // mAITimerTask and does not take this attempt for another reconnection.
        manager.mAITimerTask = new DisconnectCheckTask(owner);
        manager.mAITimer = new Timer(true);
        manager.mAITimer.schedule(manager.mAITimerTask, 30000L);
        manager.mWifiTransferEngine.restartSession();
    }
}
