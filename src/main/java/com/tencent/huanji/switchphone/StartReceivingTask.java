/*
 * Prepares the new phone for receiving: it creates the switch folder, sets the state of every
 * announced item, and tells the state listener the transfer has begun.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.io.File;
import java.util.ArrayList;

/**
 * New phone: makes the switch folder and marks each announced type waiting.
 */
class StartReceivingTask implements Runnable {
    final SwitchPhoneManager owner;

    StartReceivingTask(SwitchPhoneManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // mkdirs also creates missing parent folders and just returns false when the folder
        // already exists.
        new File(FileUtils.getSwitchDir()).mkdirs();
        ArrayList<SwitchItem> items = owner.getItems();
        if (items != null) {
            // The loop runs over a copy, so state updates that change the owner's list cannot
            // disturb it.
            for (SwitchItem item : new ArrayList<>(items)) {
                owner.updateItemStateFlag(item.type, 0, 4, false);
            }
        }
        if (owner.mStateListener != null) {
            owner.mStateListener.onTransferStarted();
        }
    }
}
