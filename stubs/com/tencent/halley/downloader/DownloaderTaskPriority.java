package com.tencent.halley.downloader;

public enum DownloaderTaskPriority {
    NORMAL, HIGH, URGENT
}
