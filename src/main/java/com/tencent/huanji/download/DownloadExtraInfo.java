/*
 * Holds a task's downloader-side priority, counters and MD5, and copy() returns a shallow clone of
 * them.
 */
package com.tencent.huanji.download;

import com.tencent.halley.downloader.DownloaderTaskPriority;

/**
 * Downloader-side details of a task that are kept with it.
 */
public class DownloadExtraInfo implements Cloneable {
    public DownloaderTaskPriority priority = DownloaderTaskPriority.NORMAL;
    public int taskGroup;
    public int grayFlag;
    public long receivedBytes;
    public long offset;
    public String md5;

    /**
     * The strings and the priority enum are shared with the copy, which is harmless because both
     * are immutable; the catch never fires because the class implements Cloneable.
     */
    public DownloadExtraInfo copy() {
        try {
            return (DownloadExtraInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
