/*
 * Broadcast receiver that ignores the intent's contents and makes the manager re-read the current
 * APN itself. It also declares the listener interface that the manager calls.
 */
package com.tencent.huanji.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.huanji.net.APN;

/** Receives CONNECTIVITY_ACTION and lets NetworkMonitorManager tell its listeners. */
public class NetworkMonitor extends BroadcastReceiver {

    public interface ConnectivityChangeListener {
        void onConnected(APN apn);

        void onDisconnected(APN apn);

        /**
         * The manager calls this only when neither the old nor the new APN is NO_NETWORK.
         */
        void onConnectivityChanged(APN oldApn, APN newApn);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitorManager.getInstance().onNetworkChanged();
    }
}
