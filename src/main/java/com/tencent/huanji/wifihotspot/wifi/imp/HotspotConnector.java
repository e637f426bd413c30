/*
 * Client side of the hotspot link. connect() may add and select a network for the ssid, then
 * starts a ConnectCheckTask that polls isOn once a second. That task calls onResult, which records
 * the outcome in connected and tells the listener on the task's timer thread. stop() cancels a
 * pending check so no result is reported.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Joins the peer's hotspot and reports once Wi-Fi is associated with it (or after 30 s that it
 * is not).
 */
public class HotspotConnector {
    private final WifiManager wifiManager;
    private ConnectListener listener;
    private boolean alreadyConnected;
    private boolean connected;
    private ScheduledTask checkTask;
    /**
     * Target of the current or last connect(); package-visible because ConnectCheckTask polls it.
     */
    String ssid;

    public HotspotConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /**
     * The link was up before (a reconnection): the saved network is only waited for, not added
     * again.
     */
    public void setAlreadyConnected(boolean alreadyConnected) {
        this.alreadyConnected = alreadyConnected;
    }

    /** True once this connector has reported ssid joined and Wi-Fi is still on it. */
    public boolean isConnected(String ssid) {
        return connected && ssid != null && ssid.equals(this.ssid) && isOn(ssid);
    }

    /** security 19 joins with the key as WPA2 pre-shared key, 17 joins an open network. */
    public void connect(String ssid, String password, int security) {
        // Cancelling first keeps an earlier check from reporting a result for the previous ssid
        // after this call.
        stop();
        this.ssid = ssid;
        connected = false;
        // Skipped when reconnecting or already associated, so a working link is not torn down; the
        // check task still runs and reports.
        if (!alreadyConnected && !isOn(ssid)) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoteSsid(ssid);
            if (security == 19) {
                // quoteSsid also serves for the key because a WPA passphrase must be given in
                // double quotes.
                config.preSharedKey = quoteSsid(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            int netId = wifiManager.addNetwork(config);
            // enableNetwork with true disables the other saved networks, so the reconnect goes to
            // this one.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }
        checkTask = new ConnectCheckTask(this);
        // 30 ticks of 1000 ms: the first check comes 1 s after this call, and failure is reported
        // after about 30 s.
        checkTask.start(30, 1000);
    }

    public void stop() {
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    boolean isOn(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID gives the name in double quotes when it decodes as UTF-8, so both forms are
        // compared. COMPLETED means association and key exchange are done, not that an address is
        // assigned.
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED
                && (quoteSsid(ssid).equals(info.getSSID()) || ssid.equals(info.getSSID()));
    }

    void onResult(boolean success) {
        connected = success;
        if (listener != null) {
            listener.onHotspotConnected(this, success ? wifiManager.getConnectionInfo() : null, success);
        }
    }

    public static String quoteSsid(String ssid) {
        return "\"" + ssid + "\"";
    }
}
