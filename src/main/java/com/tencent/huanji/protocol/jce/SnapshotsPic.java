package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class SnapshotsPic extends JceStruct {
    public String a = "";
    public String b = "";
    public String c = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (a != null) {
            os.write(a, 0);
        }
        if (b != null) {
            os.write(b, 1);
        }
        if (c != null) {
            os.write(c, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        a = is.read(a, 0, false);
        b = is.read(b, 1, false);
        c = is.read(c, 2, false);
    }
}
