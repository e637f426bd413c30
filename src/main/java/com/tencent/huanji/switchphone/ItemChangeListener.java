/*
 * Callbacks through which the switch session tells the connect and select screens about pairing,
 * hotspot, link, storage-space and path events. connect is the one call that runs the other way,
 * from a screen to the session.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

/**
 * Connection events of the switch session for the connect and select screens.
 */
public interface ItemChangeListener {
    void onApInfoReceived(String name, String path);

    /** Old phone: paired with the new phone (its user). */
    void onUserInfoReceived(UserInfo userInfo);

    /** The link to the other phone came up or failed. */
    void onConnectApResult(boolean succ);

    /** New phone: the paired phones. */
    void onUserListReceived(ArrayList<UserInfo> list);

    void onSwitchListReceived();

    void onSpaceChecked(String name, boolean success);

    void onPathReceived(String name, String path);

    /** Old phone: the new phone is paired with another phone. */
    void onOtherPhoneConnected();

    /** New phone: the hotspot is up, or it (or listening) failed. */
    void onCreateApResult(boolean succ);

    void onDisconnected(String errorInfo);

    /** Join the hotspot ssid (key pwd) and pair. */
    void connect(String ssid, String pwd);
}
