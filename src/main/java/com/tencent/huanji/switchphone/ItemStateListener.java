/*
 * Observer of the transfer, covering per-type start, finish and stop events, overall start and
 * finish, progress, traffic and item-list updates, and requests that need the user. Because calls
 * come from worker threads as well, implementations must hand UI work to the main thread
 * themselves.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Transfer state per item type. Called from the main thread and from transfer threads.
 */
public interface ItemStateListener {
    void onItemStarted(int itemID);

    void onItemFinished(int itemID, boolean success);

    void onItemStopped(int itemID, boolean interrupted);

    void onStatusMessage(String name);

    void onDisconnected();

    void onProgressChanged(TransferProgress progress);

    void onTrafficChanged(ArrayList<SwitchItem> arrayList, HashMap<Integer, SwitchItem> trafficMap);

    void onItemsChanged(ArrayList<SwitchItem> arrayList, HashMap<Integer, SwitchItem> excChangedItems);

    void onTransferStarted();

    void onTransferFinished();

    /** Restoring SMS needs this app to be the default SMS app for a while. */
    void onRequestDefaultSms();

    /** The other phone cancelled the transfer. */
    void onCancelled();
}
