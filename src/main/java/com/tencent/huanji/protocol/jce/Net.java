/*
 * Network description encoded as a Jce struct with tags 0 to 7. The int and byte fields are always
 * written, while the operator and wifi strings are skipped when null; readFrom treats every tag as
 * optional.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Net extends JceStruct {
    public int apn;
    public String operator = "";
    public int networkType;
    public byte isWap;
    /**
     * ip is held as a single int and written as a Jce int at tag 4; readFrom keeps its current
     * value if the tag is absent.
     */
    public int ip;
    public byte ipType;
    public String wifiSsid = "";
    public String wifiBssid = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(apn, 0);
        if (operator != null) {
            os.write(operator, 1);
        }
        os.write(networkType, 2);
        // isWap and ipType are bytes and are read back through the byte overload, so their field
        // type and the read overload must change together.
        os.write(isWap, 3);
        os.write(ip, 4);
        os.write(ipType, 5);
        if (wifiSsid != null) {
            os.write(wifiSsid, 6);
        }
        if (wifiBssid != null) {
            os.write(wifiBssid, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        apn = is.read(apn, 0, false);
        operator = is.read(operator, 1, false);
        networkType = is.read(networkType, 2, false);
        isWap = is.read(isWap, 3, false);
        ip = is.read(ip, 4, false);
        ipType = is.read(ipType, 5, false);
        wifiSsid = is.read(wifiSsid, 6, false);
        wifiBssid = is.read(wifiBssid, 7, false);
    }
}
