/*
 * Runnable that stops the hotspot through its WifiHotspotManager, unless the shared hotspotStopped
 * flag says it is already down.
 */
package com.tencent.huanji.wifihotspot.wifi;

/**
 * After reset: takes the hotspot down and gives the phone its earlier Wi-Fi back.
 */
class ApCleanupTask implements Runnable {
    final WifiHotspotManager owner;

    ApCleanupTask(WifiHotspotManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!WifiHotspotManager.hotspotStopped) {
            owner.stopHotspot();
        }
    }
}
