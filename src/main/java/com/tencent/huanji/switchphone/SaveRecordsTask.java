/*
 * A runnable that only calls owner.saveRecords(), so the save can be handed to a thread or
 * handler.
 */
package com.tencent.huanji.switchphone;

class SaveRecordsTask implements Runnable {
    final SwitchPhoneManager owner;

    SaveRecordsTask(SwitchPhoneManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.saveRecords();
    }
}
