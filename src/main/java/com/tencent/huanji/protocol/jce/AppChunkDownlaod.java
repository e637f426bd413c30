/*
 * JCE struct of seven fields at tags 0 to 6: byte network and connect types, a long size, host,
 * int port, URL and extra info strings.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class AppChunkDownlaod extends JceStruct {
    public byte networkType;
    public long downloadSize;
    public String host = "";
    public int port;
    public byte connectType;
    public String url = "";
    public String extInfo = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(networkType, 0);
        os.write(downloadSize, 1);
        // The three strings are written only when non-null; the numeric tags are always present.
        if (host != null) {
            os.write(host, 2);
        }
        os.write(port, 3);
        os.write(connectType, 4);
        if (url != null) {
            os.write(url, 5);
        }
        if (extInfo != null) {
            os.write(extInfo, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // These tags must match writeTo one for one; a renumbered tag would read the wrong field
        // or none at all.
        networkType = is.read(networkType, 0, false);
        downloadSize = is.read(downloadSize, 1, false);
        host = is.read(host, 2, false);
        port = is.read(port, 3, false);
        connectType = is.read(connectType, 4, false);
        url = is.read(url, 5, false);
        extInfo = is.read(extInfo, 6, false);
    }
}
