/*
 * Jce message that pairs an int type with an optional ShortMessage struct and a raw byte payload,
 * under tags 0, 1 and 2; readFrom reads all three as optional.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class CSPItem extends JceStruct {
    public int type;
    public ShortMessage shortMessage;
    public byte[] data;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        // Null members are left out, so a reader finds those tags absent; type has no null state
        // and is always written, zero included.
        if (shortMessage != null) {
            os.write(shortMessage, 1);
        }
        if (data != null) {
            os.write(data, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        shortMessage = (ShortMessage) is.read(new ShortMessage(), 1, false);
        data = is.read(data, 2, false);
    }
}
