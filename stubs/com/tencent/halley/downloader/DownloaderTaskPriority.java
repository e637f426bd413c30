// Stand-in for the Tencent Halley downloader's task priorities, handed to the download SDK stand-in.
package com.tencent.halley.downloader;

public enum DownloaderTaskPriority {
    NORMAL, HIGH, URGENT
}
