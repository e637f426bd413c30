/*
 * Receives local-only hotspot results for an APWifiAdmin. On start it stores the reservation in
 * the owner and records the system-chosen SSID and pre-shared key with SwitchPhoneManager, then
 * posts success. A stop or a failure posts a failure.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

import android.net.wifi.WifiManager;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

class ApHotspotCallback extends WifiManager.LocalOnlyHotspotCallback {

    final APWifiAdmin owner;

    ApHotspotCallback(APWifiAdmin admin) {
        owner = admin;
    }

    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        super.onStarted(reservation);
        // The reservation is stored before success is posted, and stopHotspot later closes the
        // hotspot through this field.
        owner.hotspotReservation = reservation;
        SwitchPhoneManager.getInstance(owner.context).setHotspotSsid(reservation.getWifiConfiguration().SSID);
        SwitchPhoneManager.getInstance(owner.context).setHotspotPassword(reservation.getWifiConfiguration().preSharedKey);
        owner.notifyStateChanged(true);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        owner.notifyStateChanged(false);
    }

    @Override
    public void onFailed(int reason) {
        super.onFailed(reason);
        owner.notifyStateChanged(false);
    }
}
