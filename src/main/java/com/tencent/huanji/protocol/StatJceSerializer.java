/*
 * Turns a JCE struct into bytes by delegating to ProtocolPackage.serialize.
 */
package com.tencent.huanji.protocol;

import com.qq.taf.jce.JceStruct;

public class StatJceSerializer {
    public static byte[] serialize(JceStruct data) {
        return ProtocolPackage.serialize(data);
    }
}
