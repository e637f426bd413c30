/*
 * Timeout half of the access point wait. Each ScheduledTask tick asks APWifiAdmin for the state
 * and reports success if the receiver has not already done so. When the ticks run out, it
 * unregisters the receiver and reports failure.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

/**
 * Polls the AP state each tick; the AP not enabled by the end counts as a failure.
 */
class ApTimeoutTask extends ScheduledTask {
    final APWifiAdmin owner;

    ApTimeoutTask(APWifiAdmin owner) {
        this.owner = owner;
    }

    @Override
    protected boolean onTick() {
        if (!owner.hotspotStarted && owner.getApState() == APWifiAdmin.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED) {
            owner.hotspotStarted = true;
            owner.unregisterStateReceiver();
            owner.notifyStateChanged(true);
        }
        // Returning true once either side has reported stops the ticks, so onTimeout never follows
        // a success.
        return owner.hotspotStarted;
    }

    @Override
    protected void onTimeout() {
        owner.unregisterStateReceiver();
        owner.notifyStateChanged(false);
    }
}
