/*
 * Creates a Wi-Fi hotspot on this device, or joins another device's hotspot, and afterwards
 * restores the earlier Wi-Fi state. startHotspot checks the write-settings permission, turns Wi-Fi
 * off on most models and starts an AP through APWifiAdmin, which reports back through
 * onApStateChanged. connectHotspot drives HotspotConnector, which answers through
 * onHotspotConnected, and that records the gateway and the joined network. Both outcomes go to the
 * HotspotCallback. The network captured by loadConnectionInfo lets stopHotspot re-enable the
 * earlier network, and reset stops the listener, admin and connector.
 */
package com.tencent.huanji.wifihotspot.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.wifi.imp.APWifiAdmin;
import com.tencent.huanji.wifihotspot.wifi.imp.ApStateListener;
import com.tencent.huanji.wifihotspot.wifi.imp.ConnectListener;
import com.tencent.huanji.wifihotspot.wifi.imp.HotspotConnector;
import com.tencent.huanji.wifihotspot.wifi.imp.HotspotListener;
import com.tencent.huanji.wifihotspot.wifi.imp.ScanListener;

import java.util.List;

public class WifiHotspotManager implements ApStateListener, ConnectListener, ScanListener {

    protected HotspotCallback hotspotCallback;

    protected Context appContext;

    protected WifiManager wifiManager;

    /**
     * Id of the network the device used before any hotspot work, or -1 when none was found.
     */
    protected int networkId = -1;

    protected boolean wifiWasEnabled = false;

    protected WifiManager.WifiLock wifiLock;

    /**
     * Set on a successful connection that has DHCP info, cleared on failure; isConnectedToHotspot
     * and stopHotspot rely on it.
     */
    protected WifiInfo connectedInfo = null;

    protected APWifiAdmin wifiAdmin;

    protected HotspotConnector hotspotConnector;

    protected String connectedSsid;

    protected HotspotListener hotspotListener;

    /**
     * Stored by startHotspot while WRITE_SETTINGS is being requested.
     */
    String pendingSsid;
    String pendingPassword;

    /**
     * Static and volatile so other threads see it; startHotspot sets it false and stopHotspot sets
     * it true.
     */
    static volatile boolean hotspotStopped = false;

    /**
     * Dotted gateway of the joined hotspot; a non-null value means a connection has succeeded.
     */
    private String gateway = null;
    private PermissionRequest writeSettingsRequest = new WriteSettingsPermissionRequest(this, "android.permission.WRITE_SETTINGS");
    private PermissionRequest locationRequest = new LocationPermissionRequest(this, "android.permission.ACCESS_COARSE_LOCATION");
    /**
     * Counts consecutive exceptions from setWifiEnabled.
     */
    private int retryCount = 0;

    public WifiHotspotManager(Context context) {
        this.appContext = context;
        if (this.appContext == null) {
            this.appContext = AstApp.self();
        }
        // The system service always comes from the application context, whatever context is passed
        // in.
        this.wifiManager = (WifiManager) AstApp.self().getApplicationContext().getSystemService("wifi");
        this.wifiLock = this.wifiManager.createWifiLock("com.example.assistant.wifi");
        this.loadConnectionInfo();
        this.wifiWasEnabled = this.wifiManager.isWifiEnabled();
    }

    public void reset() {
        // The callback is cleared first, so AP state changes caused by this teardown are not
        // passed to it; further cleanup runs on a background thread.
        this.hotspotCallback = null;
        if (this.hotspotListener != null) {
            this.hotspotListener.stop();
        }
        if (this.wifiAdmin != null) {
            this.wifiAdmin.stopHotspot();
            this.releaseWifiLock();
            this.wifiAdmin = null;
        }
        if (this.hotspotConnector != null) {
            this.hotspotConnector.stop();
            this.hotspotConnector = null;
        }
        if (this.gateway != null) {
            this.gateway = null;
        }
        TemporaryThreadManager.get().start(new ApCleanupTask(this));
    }

    private void loadConnectionInfo() {
        WifiInfo info;
        // Networks whose SSID contains the hotspot prefix are skipped, so a hotspot is never saved
        // as the network to return to; a negative id keeps the earlier values too.
        if (this.wifiManager != null && (info = this.wifiManager.getConnectionInfo()) != null &&
                info.getSSID() != null && !info.getSSID().contains("yyb-huanji-")) {
            int currentId = info.getNetworkId();
            if (currentId >= 0) {
                this.networkId = currentId;
                this.connectedSsid = info.getSSID();
            }
        }
    }

    public void stopListening() {
        if (this.hotspotListener != null) {
            this.hotspotListener.stop();
        }
    }

    /**
     * Without WRITE_SETTINGS the ssid and password are stored and permission is requested instead.
     */
    public void startHotspot(final String ssid, final String password) {
        if (this.wifiAdmin == null) {
            this.wifiAdmin = new APWifiAdmin(this.appContext);
        }

        // Without permission the AP is not started: the credentials are stored and a request is
        // issued instead.
        if (!PermissionManager.getInstance().hasPermission("android.permission.WRITE_SETTINGS")) {
            pendingSsid = ssid;
            pendingPassword = password;
            PermissionManager.getInstance().requestPermission(writeSettingsRequest);
            return;
        }

        hotspotStopped = false;
        // The earlier network and Wi-Fi state are captured again on each start.
        loadConnectionInfo();
        wifiWasEnabled = wifiManager.isWifiEnabled();

        // Wi-Fi is turned off unless the model matches one of two names, ignoring case; a null
        // model also turns it off.
        if (DeviceInfo.getModel() == null || !DeviceInfo.getModel().equalsIgnoreCase("MI 6") && !DeviceInfo.getModel().equalsIgnoreCase("MIX 2S")) {
            disableWifi();
        }

        // Stops any running AP before the listener is attached and a new one starts.
        if (wifiAdmin != null) {
            wifiAdmin.stopHotspot();
        }

        wifiAdmin.setStateListener(this);

        // From API 26 a local-only hotspot is started, and the given ssid and password are not
        // passed to it; earlier releases use them.
        if (Build.VERSION.SDK_INT >= 26) {
            wifiAdmin.startLocalOnlyHotspot();
        } else {
            wifiAdmin.startHotspot(ssid, password);
        }
    }

    @Override
    public void onApStateChanged(APWifiAdmin admin, boolean enabled) {
        if (enabled) {
            // The Wi-Fi lock is taken while the AP is on and is released only in reset.
            this.acquireWifiLock();
        }
        if (this.hotspotCallback != null) {
            this.hotspotCallback.onHotspotStateChanged(this, enabled);
        }
    }

    void showWriteSettingsDialog(final PermissionRequest request) {
        // Both dialogs block the caller and cannot be dismissed by touching outside; their dialog
        // info objects hold the request to act on it.
        final TwoBtnDialogInfo dialogInfo = new WriteSettingsDialogInfo(this, request);
        dialogInfo.lBtnTxtRes = "取消";
        dialogInfo.rBtnTxtRes = "去开启";
        dialogInfo.cancelOnTouchOutside = false;
        dialogInfo.hasTitle = true;
        dialogInfo.titleRes = "开启热点提示";
        dialogInfo.contentRes = "发送资料需开启热点，请允许应用宝修改系统设置，以开启热点。(如系统设置状态显示已打开，请关闭后重新打开)";
        dialogInfo.blockCaller = true;
        DialogUtils.showTwoBtnDialog(dialogInfo);
    }

    final void showLocationDialog(final PermissionRequest request) {
        final TwoBtnDialogInfo dialogInfo = new LocationDialogInfo(this, request);
        dialogInfo.lBtnTxtRes = "取消";
        dialogInfo.rBtnTxtRes = "去开启";
        dialogInfo.cancelOnTouchOutside = false;
        dialogInfo.hasTitle = true;
        dialogInfo.titleRes = "开启热点提示";
        dialogInfo.contentRes = "Android 8.0 以上系统自动创建热点需要开启获取位置权限，请在接下来的对话框中选择“允许”。";
        dialogInfo.blockCaller = true;
        DialogUtils.showTwoBtnDialog(dialogInfo);
    }

    public boolean isWifiManagerReady() {
        return this.wifiManager != null;
    }

    /**
     * Returns true whenever the Wi-Fi manager exists, even if no connection attempt is made; the
     * outcome arrives later in onHotspotConnected.
     */
    public boolean connectHotspot(String ssid, String password) {
        if (isWifiManagerReady()) {
            if (this.hotspotConnector == null) {
                this.hotspotConnector = new HotspotConnector(this.appContext);
            }
            this.hotspotConnector.setListener(this);
            // Connects when an earlier success left a gateway, or when the connector reports not
            // being on ssid; setAlreadyConnected tells it which case. Mode 19 is used with a
            // password, 17 with an empty or null one.
            if (this.gateway != null || !this.hotspotConnector.isConnected(ssid)) {
                this.loadConnectionInfo();
                this.hotspotConnector.setAlreadyConnected(this.gateway != null);
                if (!TextUtils.isEmpty(password)) {
                    this.hotspotConnector.connect(ssid, password, 19);
                } else {
                    this.hotspotConnector.connect(ssid, password, 17);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onHotspotConnected(HotspotConnector connector, WifiInfo info, boolean success) {
        // With no callback set nothing is recorded; gatewayIp stays null on failure or when DHCP
        // info is missing.
        String gatewayIp = null;
        if (this.hotspotCallback != null) {
            if (success) {
                DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
                if (dhcpInfo != null) {
                    this.gateway = intToIpAddress(dhcpInfo.gateway);
                    gatewayIp = this.gateway;
                    this.connectedInfo = info;
                    // Gateways outside 192.168.43.x are reported together with the device name.
                    if (this.gateway != null && !this.gateway.startsWith("192.168.43.")) {
                        ActionStatUtils.report("SpecialApGateway", true, new String[]{this.gateway, DeviceInfo.getDeviceName()});
                    }
                } else {
                    this.connectedInfo = null;
                }
            } else {
                this.connectedInfo = null;
            }
            this.hotspotCallback.onConnectResult(this, gatewayIp, success);
        }
    }

    public boolean stopApAndEnableWifi() {
        if (this.wifiAdmin == null) {
            this.wifiAdmin = new APWifiAdmin(this.appContext);
        }

        this.wifiAdmin.stopHotspot();
        return this.setWifiEnabled(true);
    }

    protected boolean disableWifi() {
        return this.setWifiEnabled(false);
    }

    protected void stopHotspot() {
        // Removes and saves away the joined hotspot network, re-enables the earlier network
        // without disabling others, stops the AP, turns on Wi-Fi and then rejoins on a background
        // task.
        hotspotStopped = true;
        if (this.connectedInfo != null) {
            this.wifiManager.disconnect();
            this.wifiManager.removeNetwork(this.connectedInfo.getNetworkId());
            this.wifiManager.saveConfiguration();
            this.connectedInfo = null;
        }
        if (this.networkId >= 0) {
            this.wifiManager.enableNetwork(this.networkId, false);
        }
        this.stopApAndEnableWifi();
        TemporaryThreadManager.get().start(new RejoinNetworkTask(this));
    }

    protected void acquireWifiLock() {
        if (!this.wifiLock.isHeld()) {
            this.wifiLock.acquire();
        }
    }

    protected void releaseWifiLock() {
        if (this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
    }

    /**
     * True only when the current network id is non-negative and equals the hotspot network
     * recorded on connect.
     */
    public boolean isConnectedToHotspot() {
        boolean isConnected = false;
        if (this.connectedInfo != null && this.wifiManager != null && this.wifiManager.getConnectionInfo() != null) {
            int currentNetId = this.wifiManager.getConnectionInfo().getNetworkId();
            if (currentNetId >= 0 && this.connectedInfo.getNetworkId() == currentNetId) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public boolean hasNoGateway() {
        return this.gateway == null;
    }

    public boolean isApEnabled() {
        return APWifiAdmin.isWifiApEnabled(this.wifiManager);
    }

    /**
     * Turns Wi-Fi on and enables the id exclusively; if that fails it falls back to matching by
     * SSID, and any exception yields false.
     */
    protected boolean enableSavedNetwork(int netId, String ssid) {
        boolean success = false;
        try {
            if (this.wifiManager != null) {
                this.setWifiEnabled(true);
                success = this.wifiManager.enableNetwork(netId, true);
                if (!success) {
                    success = this.connectSavedNetwork(ssid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The target is passed through HotspotConnector.quoteSsid before comparing with saved SSIDs;
     * the first match is enabled exclusively between a disconnect and a reconnect, and
     * enableNetwork's result is returned.
     */
    public boolean connectSavedNetwork(String targetSsid) {
        List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
        if (configs != null && configs.size() > 0) {
            for (WifiConfiguration config : configs) {
                if (config.SSID != null && config.SSID.equals(HotspotConnector.quoteSsid(targetSsid))) {
                    this.wifiManager.disconnect();
                    boolean enabled = this.wifiManager.enableNetwork(config.networkId, true);
                    this.wifiManager.reconnect();
                    return enabled;
                }
            }
        }
        return false;
    }

    /**
     * Enabling while Wi-Fi is already on returns true without a system call. If the call throws,
     * it retries recursively: throw, count 1, retry; throw, count 2, retry; throw, count 3, reset
     * and return false, so there are three attempts in all.
     */
    private boolean setWifiEnabled(boolean enabled) {
        boolean success = false;
        if (this.wifiManager != null) {
            if (enabled && this.wifiManager.isWifiEnabled()) {
                success = true;
            } else {
                try {
                    success = this.wifiManager.setWifiEnabled(enabled);
                    this.retryCount = 0;
                } catch (Throwable e) {
                    this.retryCount++;
                    if (this.retryCount < 3) {
                        success = this.setWifiEnabled(enabled);
                    } else {
                        this.retryCount = 0;
                    }
                }
            }
        }
        return success;
    }

    public static String intToIpAddress(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value & 255).append(".");
        sb.append(value >> 8 & 255).append(".");
        sb.append(value >> 16 & 255).append(".");
        sb.append(value >> 24 & 255);
        return sb.toString();
    }

    public void setHotspotCallback(HotspotCallback callback) {
        this.hotspotCallback = callback;
    }

    public boolean needsApWorkaround() {
        // Creates the admin on demand, like startHotspot and stopApAndEnableWifi.
        if (this.wifiAdmin == null) {
            this.wifiAdmin = new APWifiAdmin(this.appContext);
        }
        return this.wifiAdmin.needsApWorkaround();
    }

    public void notifyStateChanged(boolean started) {
        if (this.hotspotCallback != null) {
            this.hotspotCallback.onHotspotStateChanged(this, started);
        }
    }
}
