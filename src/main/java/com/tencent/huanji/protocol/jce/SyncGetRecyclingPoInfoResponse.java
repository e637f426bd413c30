/*
 * Wire form of a reply holding a result code (tag 0) and two strings (tags 1 and 2) for the JCE
 * streams.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class SyncGetRecyclingPoInfoResponse extends JceStruct {
    public int ret;
    public String jumpUrl = "";
    public String phoneInfo = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        // Null strings are omitted, so a reader keeps its own default for that tag.
        if (jumpUrl != null) {
            os.write(jumpUrl, 1);
        }
        if (phoneInfo != null) {
            os.write(phoneInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        jumpUrl = is.read(jumpUrl, 1, false);
        phoneInfo = is.read(phoneInfo, 2, false);
    }
}
