/*
 * Hashes text with MD5. The text is encoded as UTF-8, digested, and each digest byte is written as
 * two lowercase hex digits, so the result is always 32 characters long.
 */
package com.tencent.huanji.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    /**
     * MD5 of the UTF-8 text, as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble goes first, then the low one, and the masks drop sign extension.
                // For example, byte 0xA5 (-91) gives 'a' then '5', so every byte yields exactly
                // two digits.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped as an unchecked error
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
