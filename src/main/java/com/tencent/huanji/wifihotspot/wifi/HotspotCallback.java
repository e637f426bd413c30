/*
 * Events that a WifiHotspotManager reports back: hotspot on or off, the join result with the
 * gateway address, and permission outcomes.
 */
package com.tencent.huanji.wifihotspot.wifi;

import com.tencent.huanji.permission.PermissionRequest;

public interface HotspotCallback {
    void onHotspotStateChanged(WifiHotspotManager manager, boolean started);

    void onConnectResult(WifiHotspotManager manager, String gatewayIp, boolean success);

    void onPermissionResult(PermissionRequest request);
}
