/*
 * Callback through which APWifiAdmin reports whether its access point came up.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

public interface ApStateListener {
    void onApStateChanged(APWifiAdmin admin, boolean enabled);
}
