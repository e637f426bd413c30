/*
 * Wraps one report entry as a type byte, an opaque byte payload and an info string under JCE tags
 * 0 to 2; data starts null and is written only once set, while info is written unless null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class StatReportItem extends JceStruct {
    public byte type;
    public byte[] data;
    public String info = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (data != null) {
            os.write(data, 1);
        }
        if (info != null) {
            os.write(info, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        data = is.read(data, 1, false);
        info = is.read(info, 2, false);
    }
}
