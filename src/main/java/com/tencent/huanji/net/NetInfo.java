/*
 * Holds one network snapshot; strings start empty and apn starts as NO_NETWORK.
 */
package com.tencent.huanji.net;

public class NetInfo {
    public APN apn = APN.NO_NETWORK;
    public String operator = "";
    public int networkType;
    public boolean isWap;
    public String wifiSsid = "";
    public String wifiBssid = "";
}
