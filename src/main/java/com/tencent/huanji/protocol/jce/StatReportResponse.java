/*
 * Returns a single int result code under JCE tag 0; it is always written, and when the tag is
 * missing readFrom keeps the current value, 0 on a fresh object.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class StatReportResponse extends JceStruct {
    public int ret;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
    }
}
