package com.tencent.huanji.wifihotspot.wifi;

/**
 * Rejoins the network the phone was on before the switch, unless a new hotspot started since.
 */
class StopHotspotTask implements Runnable {
    final WifiHotspotManager owner;

    StopHotspotTask(WifiHotspotManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (WifiHotspotManager.hotspotStopped && owner.networkId >= 0) {
            owner.enableSavedNetwork(owner.networkId, owner.connectedSsid);
        }
    }
}
