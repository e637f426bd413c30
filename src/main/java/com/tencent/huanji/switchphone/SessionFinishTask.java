/*
 * Calls saveRecords on the listener's own owner, the same step SaveRecordsTask runs for
 * SwitchPhoneManager.
 */
package com.tencent.huanji.switchphone;

/**
 * A moment after the session ended: stores what was switched.
 */
class SessionFinishTask implements Runnable {
    final SwitchEngineListener owner;

    SessionFinishTask(SwitchEngineListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.saveRecords();
    }
}
