/*
 * Counters record encoded as a Jce struct with tags 0 to 11: a shopId string, a long switchTime,
 * and pairs of a total or size with a count for several numbered types. Only shopId can be
 * omitted. Every numeric field is always written, so zero values still appear in the encoding.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ReplacementInfo extends JceStruct {
    public String shopId = "";
    public long switchTime;
    public int type1Total;
    public int type1Count;
    public int type2Total;
    public int type2Count;
    public long type128Size;
    public int type128Count;
    public long type32Size;
    public int type32Count;
    public long type2048Size;
    public int type2048Count;

    @Override
    public void writeTo(JceOutputStream os) {
        if (shopId != null) {
            os.write(shopId, 0);
        }
        os.write(switchTime, 1);
        os.write(type1Total, 2);
        os.write(type1Count, 3);
        os.write(type2Total, 4);
        os.write(type2Count, 5);
        // The Size fields are long while the Count and Total fields are int, and readFrom uses the
        // matching overloads, so a field's Java type must change in writeTo, readFrom and the peer
        // together.
        os.write(type128Size, 6);
        os.write(type128Count, 7);
        os.write(type32Size, 8);
        os.write(type32Count, 9);
        os.write(type2048Size, 10);
        os.write(type2048Count, 11);
    }

    @Override
    public void readFrom(JceInputStream is) {
        shopId = is.read(shopId, 0, false);
        switchTime = is.read(switchTime, 1, false);
        type1Total = is.read(type1Total, 2, false);
        type1Count = is.read(type1Count, 3, false);
        type2Total = is.read(type2Total, 4, false);
        type2Count = is.read(type2Count, 5, false);
        type128Size = is.read(type128Size, 6, false);
        type128Count = is.read(type128Count, 7, false);
        type32Size = is.read(type32Size, 8, false);
        type32Count = is.read(type32Count, 9, false);
        type2048Size = is.read(type2048Size, 10, false);
        type2048Count = is.read(type2048Count, 11, false);
    }
}
