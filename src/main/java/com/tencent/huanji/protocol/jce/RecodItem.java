/*
 * Pairs a byte payload at tag 0 with an int status at tag 1; the status is always written, the
 * payload only when non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class RecodItem extends JceStruct {
    public byte[] data;
    public int status;

    /**
     * The no-argument constructor leaves data null so an instance can be filled in by readFrom.
     */
    public RecodItem() {
    }

    /**
     * Stores the given array reference as is, so later changes to the caller's array show in the
     * item.
     */
    public RecodItem(byte[] data, int status) {
        this.data = data;
        this.status = status;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (data != null) {
            os.write(data, 0);
        }
        os.write(status, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        data = is.read(data, 0, false);
        status = is.read(status, 1, false);
    }
}
