/*
 * Checks the shared hotspotStopped flag and the recorded network id before asking the manager to
 * enable that saved network again.
 */
package com.tencent.huanji.wifihotspot.wifi;

/**
 * Rejoins the network the phone was on before the switch, unless a new hotspot started since.
 */
class RejoinNetworkTask implements Runnable {
    final WifiHotspotManager owner;

    RejoinNetworkTask(WifiHotspotManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A negative network id is never re-enabled.
        if (WifiHotspotManager.hotspotStopped && owner.networkId >= 0) {
            owner.enableSavedNetwork(owner.networkId, owner.connectedSsid);
        }
    }
}
