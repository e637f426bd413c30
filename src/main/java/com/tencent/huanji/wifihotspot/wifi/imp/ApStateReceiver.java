/*
 * Broadcast receiver for the access point wait, working next to ApTimeoutTask. Both share the
 * owner's hotspotStarted flag, so success is reported once, by whichever sees the enabled state
 * first.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * WIFI_AP_STATE_CHANGED: an enabled AP is reported at once; a failure is left to ApTimeoutTask.
 */
class ApStateReceiver extends BroadcastReceiver {
    final APWifiAdmin owner;

    ApStateReceiver(APWifiAdmin owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // states come as 10-14 on most builds and 0-4 on some older firmwares
        int state = intent.getIntExtra("wifi_state", 14) % 10;
        // Example: 13 and 3 both become 3, and a missing extra gives the default 14, which becomes
        // 4. Unregistering before notifying stops later broadcasts from reaching this code.
        if (state == APWifiAdmin.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED.ordinal() && !owner.hotspotStarted) {
            owner.hotspotStarted = true;
            owner.unregisterStateReceiver();
            owner.notifyStateChanged(true);
        }
    }
}
