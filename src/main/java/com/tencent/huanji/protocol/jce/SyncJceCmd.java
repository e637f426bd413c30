/*
 * Maps each sync request name to its numeric command id.
 */
package com.tencent.huanji.protocol.jce;

/** Command ids of the sync-host requests; the name is the request class name without "Request". */
public enum SyncJceCmd {
    SyncGetAppDetail(101),
    SyncGetRecyclingPoInfo(102);

    private final int value;

    SyncJceCmd(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Exact, case-sensitive match that returns null rather than throwing; "SyncGetAppDetail"
     * yields the constant with value 101.
     */
    public static SyncJceCmd convert(String name) {
        for (SyncJceCmd cmd : values()) {
            if (cmd.name().equals(name)) {
                return cmd;
            }
        }
        return null;
    }
}
