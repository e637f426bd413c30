/*
 * A null array never reaches Md5Utils.bytesToHex; the method returns at once.
 */
package com.tencent.yybsdk.apkpatch.utils;

public class EncodeUtils {
    /** Lower-case hex of an MD5 digest; "" for none. */
    public static String encode(byte[] bytes) {
        return bytes == null ? "" : Md5Utils.bytesToHex(bytes);
    }
}
