/*
 * Lets a download button get the key of the item and the kind of download it is.
 */
package com.tencent.huanji.download.model;

import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;

/**
 * Something a download button can fetch.
 */
public interface DownloadItem {
    String getTicket();

    DownloadType getDownloadType();
}
