/*
 * Callback for HotspotConnector's outcome; info is the current connection only when success is
 * true, otherwise null.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

import android.net.wifi.WifiInfo;

public interface ConnectListener {
    void onHotspotConnected(HotspotConnector connector, WifiInfo info, boolean success);
}
