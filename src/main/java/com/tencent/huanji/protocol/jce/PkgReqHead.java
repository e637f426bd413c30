/*
 * Header of an int requestId at tag 0 and a guid string at tag 1; requestId is always written, and
 * guid is written unless set to null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class PkgReqHead extends JceStruct {
    public int requestId;
    public String guid = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(requestId, 0);
        if (guid != null) {
            os.write(guid, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        requestId = is.read(requestId, 0, false);
        guid = is.read(guid, 1, false);
    }
}
