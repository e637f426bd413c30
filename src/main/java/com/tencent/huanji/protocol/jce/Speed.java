/*
 * Records one network transfer measurement (network and connect type bytes, elapsed time, bytes
 * downloaded, host, port, URL) for JCE encoding on tags 0 to 6. Numeric fields are always written;
 * host and url are skipped when null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Speed extends JceStruct {
    public byte networkType;
    public long costTime;
    public long downloadSize;
    public String host = "";
    public int port;
    public byte connectType;
    public String url = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // networkType and connectType are single bytes, so any code stored in them must fit in
        // -128 to 127.
        os.write(networkType, 0);
        os.write(costTime, 1);
        os.write(downloadSize, 2);
        if (host != null) {
            os.write(host, 3);
        }
        os.write(port, 4);
        os.write(connectType, 5);
        if (url != null) {
            os.write(url, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        networkType = is.read(networkType, 0, false);
        costTime = is.read(costTime, 1, false);
        downloadSize = is.read(downloadSize, 2, false);
        host = is.read(host, 3, false);
        port = is.read(port, 4, false);
        connectType = is.read(connectType, 5, false);
        url = is.read(url, 6, false);
    }
}
