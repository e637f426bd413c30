/*
 * Host entry made of an ip string at tag 0 and an int port at tag 1; the port is always written,
 * zero included, and the ip only when it is non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class IPDataAddress extends JceStruct {
    public String ip = "";
    public int port;

    @Override
    public void writeTo(JceOutputStream os) {
        if (ip != null) {
            os.write(ip, 0);
        }
        os.write(port, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        ip = is.read(ip, 0, false);
        port = is.read(port, 1, false);
    }
}
