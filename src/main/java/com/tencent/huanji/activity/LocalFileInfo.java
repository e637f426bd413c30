/*
 * Value of a file's path, length and last-modified time; all three fields are final and are set
 * only by the constructor.
 */
package com.tencent.huanji.activity;

/** A deleted local file, as the download screen keys it: path, length and modification time. */
public class LocalFileInfo {
    public final String path;
    public final long length;
    public final long lastModified;

    public LocalFileInfo(String path, long length, long lastModified) {
        this.path = path;
        this.length = length;
        this.lastModified = lastModified;
    }
}
