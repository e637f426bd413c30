/*
 * JCE struct with one int under tag 0; on read, an absent tag leaves actionType unchanged, which
 * is 0 on a new object.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ActionUrl extends JceStruct {
    public int actionType;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(actionType, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        actionType = is.read(actionType, 0, false);
    }
}
