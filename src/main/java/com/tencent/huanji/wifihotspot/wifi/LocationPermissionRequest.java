/*
 * Handles the answer to a location permission request for a WifiHotspotManager. A grant retries
 * startHotspot with the SSID and password the manager kept pending, a denial has the manager show
 * its location dialog, and every result is forwarded to the manager's hotspot callback when one is
 * set.
 */
package com.tencent.huanji.wifihotspot.wifi;

import com.tencent.huanji.permission.PermissionRequest;

/**
 * Location for the Android 8+ local-only hotspot: granted starts the waiting hotspot, denied
 * explains why it is needed.
 */
class LocationPermissionRequest extends PermissionRequest {
    final WifiHotspotManager owner;

    LocationPermissionRequest(WifiHotspotManager owner, String permission) {
        super(permission);
        this.owner = owner;
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        owner.startHotspot(owner.pendingSsid, owner.pendingPassword);
    }

    @Override
    public void onPermissionDenied(String permission) {
        owner.showLocationDialog(this);
    }

    @Override
    public void onResult(String[] permissions, int[] results) {
        if (owner.hotspotCallback != null) {
            owner.hotspotCallback.onPermissionResult(this);
        }
    }
}
