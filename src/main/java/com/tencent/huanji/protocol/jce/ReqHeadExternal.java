/*
 * Typed blob entry: an int type at tag 0 and a byte data payload at tag 1; the payload is omitted
 * when null, and its contents are opaque to this class.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ReqHeadExternal extends JceStruct {
    public int type;
    public byte[] data;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (data != null) {
            os.write(data, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        data = is.read(data, 1, false);
    }
}
