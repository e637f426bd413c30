/*
 * Maps request names to numeric command ids that are read through value().
 */
package com.tencent.huanji.protocol.jce;

/** Command ids of the backend requests; the name is the request class name without "Request". */
public enum JceCmd {
    GetAppUpdate(1),
    GetAppDetail(2),
    AppRecomCard(3),
    RecomClassifyCard(4),
    GetNeedUpDateAppList(5),
    StatReport(24);

    private final int value;

    JceCmd(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Scans values() for an exact, case-sensitive match on the constant name; it returns null for
     * an unknown or null name, so callers must check the result.
     */
    public static JceCmd convert(String name) {
        for (JceCmd cmd : values()) {
            if (cmd.name().equals(name)) {
                return cmd;
            }
        }
        return null;
    }
}
