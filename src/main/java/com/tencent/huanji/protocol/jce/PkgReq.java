/*
 * Outer request envelope: a PkgReqHead struct at tag 0 and an opaque byte body at tag 1, each
 * omitted from the encoding when null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class PkgReq extends JceStruct {
    public PkgReqHead pkgReqHead;
    public byte[] body;

    @Override
    public void writeTo(JceOutputStream os) {
        if (pkgReqHead != null) {
            os.write(pkgReqHead, 0);
        }
        if (body != null) {
            os.write(body, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The new PkgReqHead serves as the type prototype for decoding tag 0.
        pkgReqHead = (PkgReqHead) is.read(new PkgReqHead(), 0, false);
        body = is.read(body, 1, false);
    }
}
