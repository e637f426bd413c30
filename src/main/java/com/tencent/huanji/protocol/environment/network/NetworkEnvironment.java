/*
 * Turns network state and server response headers into request metadata and keeps one shared
 * Apache HTTP client. Construction registers the object for connectivity callbacks, and each
 * connect or network change reconfigures that client. applyRspHead copies values from a response
 * header into global state and the NAC manager, only where those values are present.
 * getEnvironment and getEnvironmentInfo read that state back, with the current network and app
 * details, to fill report objects for outgoing requests. getHttpClient and resetHttpClient share
 * the httpClient field under this object's monitor.
 */
package com.tencent.huanji.protocol.environment.network;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.account.AccountManager2;
import com.tencent.huanji.manager.NetworkMonitor;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.nac.NacManager;
import com.tencent.huanji.module.nac.NacResult;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetInfo;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.HttpClientFactory;
import com.tencent.huanji.protocol.environment.BaseEnvironment;
import com.tencent.huanji.protocol.environment.model.EnvironmentInfo;
import com.tencent.huanji.protocol.environment.model.EnvironmentReport;
import com.tencent.huanji.protocol.jce.IPData;
import com.tencent.huanji.protocol.jce.Net;
import com.tencent.huanji.protocol.jce.RspHead;
import com.tencent.huanji.protocol.jce.StatCSChannelData;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.utils.AppHelper;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkEnvironment extends BaseEnvironment implements NetworkMonitor.ConnectivityChangeListener {
    /**
     * Created lazily by getHttpClient and afterwards changed in place by resetHttpClient, both
     * synchronized on this object.
     */
    public DefaultHttpClient httpClient;

    public NetworkEnvironment() {
        // Registration happens during construction, so connectivity callbacks can arrive before
        // the constructor's caller has finished with the object.
        NetworkMonitorManager.getInstance().register(this);
    }

    @Override
    public void applyRspHead(RspHead rspHead) {
        if (rspHead != null) {
            // The clock offset and the IP data are applied only when serverInfo is present, even
            // though neither value is read from serverInfo itself.
            if (rspHead.serverInfo != null) {
                if (rspHead.serverTime != 0) {
                    // serverTime is scaled by 1000 before the subtraction, so it is treated as
                    // seconds; for example 1,700,000,000 s against a local 1,699,999,999,500 ms
                    // gives an offset of +500 ms.
                    Global.setServerTimeDiff((rspHead.serverTime * 1000L) - System.currentTimeMillis());
                }
                Map<String, ArrayList<IPData>> map = rspHead.ipDataMap;
                if (map != null) {
                    for (Map.Entry<String, ArrayList<IPData>> entry : map.entrySet()) {
                        if (entry != null) {
                            // Each map key and its IP list are handed over together with the
                            // header's single nacTimestamp; null entries are skipped.
                            NacManager.getInstance().updateIpData(entry.getValue(), rspHead.nacTimestamp, entry.getKey());
                        }
                    }
                }
            }
            // Empty strings and non-positive timestamps are ignored, so a header without these
            // fields keeps the previously stored values.
            if (!TextUtils.isEmpty(rspHead.phoneGuid)) {
                Global.setPhoneGuid(rspHead.phoneGuid);
            }
            if (rspHead.nacTimestamp > 0) {
                Global.setNacTimestamp(rspHead.nacTimestamp);
            }
            if (!TextUtils.isEmpty(rspHead.token)) {
                Global.setToken(rspHead.token);
            }
            if (rspHead.extInfo != null) {
            }
        }
    }

    @Override
    public synchronized DefaultHttpClient getHttpClient() {
        if (this.httpClient == null) {
            this.httpClient = HttpClientFactory.createHttpClient();
        }
        return this.httpClient;
    }

    @Override
    public void onConnected(APN apn) {
        // Both a connect and a network change reapply proxy and parameters to the existing client;
        // a disconnect leaves the client untouched.
        resetHttpClient();
    }

    @Override
    public void onDisconnected(APN apn) {
    }

    @Override
    public void onConnectivityChanged(APN apn, APN apn2) {
        resetHttpClient();
    }

    /**
     * An existing client is updated in place rather than replaced. When no client exists one is
     * built, and on OutOfMemoryError the code asks for a GC, waits 50 ms and tries exactly once
     * more; a second failure propagates to the caller. Calling the synchronized getHttpClient from
     * here works because Java monitors are reentrant.
     */
    public synchronized void resetHttpClient() {
        if (this.httpClient != null) {
            HttpClientFactory.updateProxy((HttpClient) this.httpClient);
            HttpClientFactory.updateParams((HttpClient) this.httpClient);
        } else {
            try {
                this.httpClient = getHttpClient();
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    Thread.sleep(50);
                } catch (Exception e2) {
                }
                this.httpClient = getHttpClient();
            }
        }
    }

    @Override
    public EnvironmentReport getEnvironment(int requestType) {
        // With no NAC result no report is built, and callers receive null.
        NacResult nacResult = NacManager.getInstance().getNacResult(1, requestType);
        if (nacResult == null) {
            return null;
        }
        int ip;
        if (nacResult.ipInfo != null) {
            // The address is packed into an int; 0 marks a missing ipInfo.
            ip = AppHelper.ipToInt(nacResult.ipInfo.ip);
        } else {
            ip = 0;
        }
        // The enum ordinal is sent as a byte, with -1 when no IP type is known.
        byte ordinal = nacResult.ipType != null ? (byte) nacResult.ipType.ordinal() : (byte) -1;
        NetInfo netInfo = NetworkUtils.getNetInfo();
        Net net = new Net();
        net.apn = netInfo.apn.getIntValue();
        net.operator = netInfo.operator;
        net.networkType = netInfo.networkType;
        byte wapFlag = netInfo.isWap ? (byte) 1 : (byte) 0;
        net.isWap = wapFlag;
        net.ip = ip;
        net.ipType = ordinal;
        net.wifiSsid = netInfo.wifiSsid;
        net.wifiBssid = netInfo.wifiBssid;
        EnvironmentReport environmentReport = new EnvironmentReport();
        environmentReport.extInfo = nacResult.extInfo;
        environmentReport.net = net;
        environmentReport.domain = nacResult.domain;
        environmentReport.address = nacResult.getAddress();
        return environmentReport;
    }

    @Override
    public void updateNac(boolean success, long costTime, int requestType) {
        // Uses the same first argument, 1, as getNacResult, so outcomes are reported against the
        // same NAC lookup that supplied the address.
        NacManager.getInstance().reportResult(1, success, costTime, requestType);
    }

    @Override
    public EnvironmentInfo getEnvironmentInfo() {
        EnvironmentInfo environmentInfo = new EnvironmentInfo();
        // Foreground is encoded as 1 and background as 2.
        environmentInfo.appState = AstApp.getInstance().isForeground() ? (byte) 1 : (byte) 2;
        environmentInfo.qua = Global.getQua();
        environmentInfo.terminalInfo = Global.getTerminal();
        environmentInfo.deviceId = Global.getDeviceId();
        environmentInfo.channelId = Global.getChannel();
        environmentInfo.androidId = Global.getAndroidId();
        // Loads the ticket preferences; the result is not used here
        AstApp.getInstance().getSharedPreferences("TicketQ", Context.MODE_PRIVATE);
        environmentInfo.ticket = AccountManager2.getInstance().getTicket();
        environmentInfo.startSource = STConfig.startSource;
        environmentInfo.sessionId = STConfig.sessionId;
        environmentInfo.launchId = STConfig.launchId;
        environmentInfo.macAddress = Global.getMacAddress();
        return environmentInfo;
    }

    @Override
    public int getNetworkType() {
        // Checks run in order, so Wi-Fi (1) wins over 2G (2) and 3G (3); any other connection, or
        // none at all, yields -1.
        return NetworkUtils.isWifi() ? 1 : NetworkUtils.is2G() ? 2 : NetworkUtils.is3G() ? 3 : -1;
    }

    @Override
    public void reportChannelData(StatCSChannelData statCSChannelData) {
    }

    @Override
    public String getDeviceId() {
        return Global.getDeviceId();
    }
}
