/*
 * True only when the trimmed text is non-empty printable ASCII without spaces, so "a b" fails.
 */
package com.tencent.huanji.net;

public class NetValidator {
    public static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty() && value.trim().chars().allMatch(c -> c > 0x20 && c < 0x7f);
    }
}
