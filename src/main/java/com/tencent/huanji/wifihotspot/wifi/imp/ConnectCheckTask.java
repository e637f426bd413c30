/*
 * Polling task for HotspotConnector. Each tick checks whether Wi-Fi is associated with the
 * connector's ssid and reports success once; when the ticks run out it reports failure instead.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

class ConnectCheckTask extends ScheduledTask {
    final HotspotConnector owner;

    ConnectCheckTask(HotspotConnector owner) {
        this.owner = owner;
    }

    @Override
    protected boolean onTick() {
        if (owner.isOn(owner.ssid)) {
            owner.onResult(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onTimeout() {
        owner.onResult(false);
    }
}
