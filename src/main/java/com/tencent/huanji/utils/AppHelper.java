/*
 * Small conversions: a package-and-version key, an int to big-endian bytes, dotted IPv4 text to an
 * int, and the SDK level.
 */
package com.tencent.huanji.utils;

import android.os.Build;

public class AppHelper {

    public static String buildKey(String packageName, int versionCode) {
        // For example, "com.a" and 12 give "com.a_12".
        return packageName + "_" + versionCode;
    }

    /**
     * Big-endian 4-byte form of value.
     */
    public static byte[] toBytes(int value) {
        // For example, 0x01020304 gives {1, 2, 3, 4}; each byte cast keeps only the low eight bits
        // of the shifted value.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Dotted IPv4 text as an int, first octet in the high byte; 0 when it is not IPv4.
     */
    public static int ipToInt(String ip) {
        // The text is trimmed first; null becomes an empty array and so returns 0.
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int value = 0;
        try {
            for (String part : parts) {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return 0;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            // Empty or non-numeric octets, as in "1..2.3", end here.
            return 0;
        }
        return value;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
