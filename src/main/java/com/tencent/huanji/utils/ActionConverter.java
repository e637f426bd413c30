/*
 * Encodes a JCE struct to bytes and decodes bytes into a fresh instance of a given struct class.
 * Both directions set UTF-8 as the string encoding so the two sides match.
 */
package com.tencent.huanji.utils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE structs to bytes and back (UTF-8 strings).
 */
public class ActionConverter {

    public static byte[] toBytes(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        // Must match the decoder's encoding, or non-ASCII strings change on the round trip.
        out.setServerEncoding("UTF-8");
        struct.writeTo(out);
        return out.toByteArray();
    }

    /**
     * Decodes bytes into a new instance of type; null when the bytes do not decode.
     */
    public static JceStruct fromBytes(byte[] bytes, Class<? extends JceStruct> type) {
        try {
            // Needs a no-argument constructor; a type without an accessible one also lands in the
            // catch and returns null.
            JceStruct struct = type.getDeclaredConstructor().newInstance();
            JceInputStream in = new JceInputStream(bytes);
            in.setServerEncoding("UTF-8");
            struct.readFrom(in);
            return struct;
        } catch (Exception e) {
            return null;
        }
    }
}
