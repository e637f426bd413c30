/*
 * Holds a Wi-Fi SSID, BSSID and a time value as JCE fields on tags 0 to 2; the strings are skipped
 * when null and time is always written.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class StatWifi extends JceStruct {
    public String ssid = "";
    public String bssid = "";
    public long time;

    public StatWifi() {
    }

    /**
     * Stores the arguments as given; passing null for either string makes writeTo leave that tag
     * out.
     */
    public StatWifi(String ssid, String bssid, long time) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.time = time;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (ssid != null) {
            os.write(ssid, 0);
        }
        if (bssid != null) {
            os.write(bssid, 1);
        }
        os.write(time, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        ssid = is.read(ssid, 0, false);
        bssid = is.read(bssid, 1, false);
        time = is.read(time, 2, false);
    }
}
