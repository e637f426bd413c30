/*
 * Pairs an id with a sub-id as two JCE string fields on tags 0 and 1, written only when non-null
 * and read back with the current values as defaults, so an absent tag changes nothing.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class SourceInfo extends JceStruct {
    public String id = "";
    public String subId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (id != null) {
            os.write(id, 0);
        }
        if (subId != null) {
            os.write(subId, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        id = is.read(id, 0, false);
        subId = is.read(subId, 1, false);
    }
}
