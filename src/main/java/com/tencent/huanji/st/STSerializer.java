/*
 * Helpers for statistics bytes: the current time, JCE struct encoding through StatJceSerializer,
 * and length-prefixed joining of records.
 */
package com.tencent.huanji.st;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.protocol.StatJceSerializer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class STSerializer {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static byte[] serialize(JceStruct struct) {
        return StatJceSerializer.serialize(struct);
    }

    /**
     * Joins records into one block, each as a 4-byte big-endian length followed by its bytes.
     */
    public static byte[] mergeRecords(List<byte[]> records) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            for (byte[] record : records) {
                // For example, records of 3 and 0 bytes merge into 4+3+4 = 11 bytes, and an empty
                // list gives an empty array.
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            // Writes to memory do not fail in practice; the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return buffer.toByteArray();
    }
}
