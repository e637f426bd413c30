/*
 * Holds a picture's id, full URL and thumbnail URL as three JCE string fields under tags 0 to 2;
 * writeTo skips any field set to null, and readFrom leaves a field unchanged when its tag is
 * absent.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class SnapshotsPic extends JceStruct {
    public String id = "";
    public String url = "";
    public String thumbUrl = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (id != null) {
            os.write(id, 0);
        }
        if (url != null) {
            os.write(url, 1);
        }
        if (thumbUrl != null) {
            os.write(thumbUrl, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        id = is.read(id, 0, false);
        url = is.read(url, 1, false);
        thumbUrl = is.read(thumbUrl, 2, false);
    }
}
