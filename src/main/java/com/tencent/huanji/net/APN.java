/*
 * Connection classes with fixed integer codes; getIntValue returns the code, not the ordinal.
 */
package com.tencent.huanji.net;

public enum APN {
    NO_NETWORK(0), WIFI(1), MOBILE_2G(2), MOBILE_3G(3), MOBILE(4);

    private final int value;

    APN(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }
}
