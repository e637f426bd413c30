/*
 * A plain progress snapshot with done and total sizes and counts, plus the current type and speed.
 */
package com.tencent.huanji.switchphone;

/**
 * Progress of a transfer: percent is of the whole, typePercent of the current type.
 */
public class TransferProgress {
    public int type;
    public float speed;
    public int typePercent;
    public int percent;
    public long doneSize;
    public long totalSize;
    public int doneCount;
    public int totalCount;
}
