/*
 * Seven public counters, one per result code, that callers increment directly.
 */
package com.tencent.yybsdk.apkpatch.report;

/**
 * How often each result code came up in one merge stage.
 */
public class ReportData {
    public int code10000Count;
    public int code10001Count;
    public int code10002Count;
    public int code10003Count;
    public int code10004Count;
    public int code10005Count;
    public int codeMinus1Count;

    @Override
    public String toString() {
        // Prints the counters in a fixed order, e.g. "3,0,0,1,0,0,2", where the last value is
        // codeMinus1Count.
        return code10000Count + "," + code10001Count + "," + code10002Count + "," + code10003Count + ","
                + code10004Count + "," + code10005Count + "," + codeMinus1Count;
    }
}
