/*
 * Response envelope of an int ret at tag 0 and an opaque byte body at tag 1; the body is written
 * only when non-null and is left unchanged on read when absent.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class PkgRsp extends JceStruct {
    public int ret;
    public byte[] body;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (body != null) {
            os.write(body, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        body = is.read(body, 1, false);
    }
}
