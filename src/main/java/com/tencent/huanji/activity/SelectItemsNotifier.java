/*
 * ItemChangeListener for SelectItemsActivity in which only onSpaceChecked acts; every other
 * connection event is ignored.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.switchphone.ItemChangeListener;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

/**
 * Connection events while the old phone picks its data. The pairing is done by now, so only the
 * new phone's refusal of the list (no room) changes this screen; a lost link is shown through
 * SelectItemsCallback.
 */
class SelectItemsNotifier implements ItemChangeListener {
    final SelectItemsActivity activity;

    SelectItemsNotifier(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApInfoReceived(String name, String path) {
    }

    @Override
    public void onUserInfoReceived(UserInfo userInfo) {
    }

    @Override
    public void onConnectApResult(boolean succ) {
    }

    @Override
    public void onUserListReceived(ArrayList<UserInfo> list) {
    }

    @Override
    public void onSwitchListReceived() {
    }

    @Override
    public void onSpaceChecked(String name, boolean success) {
        // A failed space check shows ConnectActivity's no-space dialog over this screen, and a
        // passing one changes nothing. The call is made directly, on whatever thread delivers the
        // event, with no post to the main handler.
        if (!success) {
            ConnectActivity.showNoSpaceDialog(activity);
        }
    }

    @Override
    public void onPathReceived(String name, String path) {
    }

    @Override
    public void onOtherPhoneConnected() {
    }

    @Override
    public void onCreateApResult(boolean succ) {
    }

    @Override
    public void onDisconnected(String errorInfo) {
    }

    @Override
    public void connect(String ssid, String pwd) {
    }
}
