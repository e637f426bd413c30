/*
 * Builds the string key under which NacParams keeps IP lists, from the current network's APN value
 * plus either the Wi-Fi BSSID or the mobile operator.
 */
package com.tencent.huanji.module.nac;

import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetInfo;
import com.tencent.huanji.net.NetworkUtils;

/** Key of the current network under which the server's IP lists are kept: Wi-Fi by BSSID, mobile by operator. */
public class NacKeyProvider {
    public static String getKey() {
        NetInfo netInfo = NetworkUtils.getNetInfo();
        return keyOf(netInfo.apn.getIntValue(), netInfo.apn == APN.WIFI ? netInfo.wifiBssid : netInfo.operator);
    }

    public static String keyOf(int apn, String networkId) {
        // Example: apn 3 with id "ab" gives "3_ab"; a null id becomes the text "null".
        return apn + "_" + networkId;
    }
}
