/*
 * Top-level request pairing a ReqHead at tag 0 with an opaque byte body at tag 1. Either part is
 * skipped when null, and readFrom decodes the head through a fresh ReqHead prototype.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Request extends JceStruct {
    public ReqHead head;
    public byte[] body;

    @Override
    public void writeTo(JceOutputStream os) {
        if (head != null) {
            os.write(head, 0);
        }
        if (body != null) {
            os.write(body, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        head = (ReqHead) is.read(new ReqHead(), 0, false);
        body = is.read(body, 1, false);
    }
}
