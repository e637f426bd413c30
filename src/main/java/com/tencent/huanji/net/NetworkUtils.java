/*
 * Classifies the current connection into an APN value and builds NetInfo snapshots from it. Every
 * getter ends in getApn, which asks the connectivity service again on each call, so nothing is
 * cached and two calls can see different networks. getNetInfo combines the class, the raw type
 * code, the operator, the proxy check and, on Wi-Fi only, the SSID and BSSID.
 */
package com.tencent.huanji.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.huanji.AstApp;

public class NetworkUtils {
    public static boolean wifiOnly;
    public static boolean networkChecked;

    /**
     * Returns null when the service is missing or no network is active; callers treat both as no
     * network.
     */
    private static NetworkInfo getActiveInfo() {
        ConnectivityManager cm = (ConnectivityManager) AstApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static APN getApn() {
        NetworkInfo info = getActiveInfo();
        // A network that is present but still connecting counts as NO_NETWORK.
        if (info == null || !info.isConnected())
            return APN.NO_NETWORK;
        // Wi-Fi is decided by type alone; every other type is classed by its subtype below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return APN.WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return APN.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return APN.MOBILE_3G;
            // Unlisted subtypes, such as LTE or an unknown one, fall here, so MOBILE is not
            // limited to one generation.
            default:
                return APN.MOBILE;
        }
    }

    public static APN getCurrentNetwork() {
        return getApn();
    }

    /**
     * True for Wi-Fi and every mobile class alike; only NO_NETWORK gives false.
     */
    public static boolean isNetworkActive() {
        return getApn() != APN.NO_NETWORK;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkActive();
    }

    public static boolean isWifi() {
        return getApn() == APN.WIFI;
    }

    /** Free (Wi-Fi) network: downloads may run without asking about mobile data. */
    public static boolean isFreeNetwork() {
        return isWifi();
    }

    public static boolean is2G() {
        return getApn() == APN.MOBILE_2G;
    }

    public static boolean is3G() {
        return getApn() == APN.MOBILE_3G;
    }

    public static boolean isWap() {
        APN apn = getApn();
        // Needs a connected non-Wi-Fi network and a system default proxy host; HttpClientFactory
        // routes through that proxy when this is true.
        return apn != APN.WIFI && apn != APN.NO_NETWORK && android.net.Proxy.getDefaultHost() != null;
    }

    public static NetInfo getNetInfo() {
        NetInfo netInfo = new NetInfo();
        netInfo.apn = getApn();
        NetworkInfo info = getActiveInfo();
        if (info != null)
            netInfo.networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : info.getSubtype();
        TelephonyManager tm = (TelephonyManager) AstApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // The operator stays empty when the service or its operator string is null.
        if (tm != null && tm.getNetworkOperator() != null)
            netInfo.operator = tm.getNetworkOperator();
        netInfo.isWap = isWap();
        if (netInfo.apn == APN.WIFI) {
            WifiManager wm = (WifiManager) AstApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            // SSID and BSSID are copied only when a BSSID is reported; otherwise both keep their
            // empty defaults.
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                netInfo.wifiSsid = wifiInfo.getSSID();
                netInfo.wifiBssid = wifiInfo.getBSSID();
            }
        }
        return netInfo;
    }
}
