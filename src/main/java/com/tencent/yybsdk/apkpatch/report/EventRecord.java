/*
 * A mutable holder whose values are all set by callers. Nothing here measures time or sums
 * durations itself.
 */
package com.tencent.yybsdk.apkpatch.report;

/**
 * Times of one event pair: first start, last start, end, the summed duration and how often it
 * was started.
 */
public class EventRecord {
    private final EventKey key;
    private long startTime;
    private long lastStartTime;
    private long endTime;
    private long duration;
    private int count;

    public EventRecord(EventKey key) {
        this.key = key;
    }

    public EventKey getKey() {
        return key;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
        // Each call counts as one start, so getCount is the number of setLastStartTime calls.
        // setStartTime does not count.
        count++;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the same stored value as getDuration.
     */
    public long getCost() {
        return duration;
    }

    public int getCount() {
        return count;
    }
}
