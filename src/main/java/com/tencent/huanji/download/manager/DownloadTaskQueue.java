package com.tencent.huanji.download.manager;

/**
 * Type of DownloadProxy's taskQueue field, which nothing uses: the downloader queues its tasks itself.
 */
class DownloadTaskQueue {
}
