/*
 * A value key made of a main and a sub event number. Two keys are equal exactly when both numbers
 * match.
 */
package com.tencent.yybsdk.apkpatch.report;

public class EventKey {
    private final int mainEvent;
    private final int subEvent;

    public EventKey(int mainEvent, int subEvent) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
    }

    public int getMainEvent() {
        return mainEvent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventKey && ((EventKey) o).mainEvent == mainEvent && ((EventKey) o).subEvent == subEvent;
    }

    @Override
    public int hashCode() {
        // Example: (2, 5) hashes to 67. (1, 0) and (0, 31) both hash to 31, but equals still tells
        // them apart.
        return mainEvent * 31 + subEvent;
    }
}
