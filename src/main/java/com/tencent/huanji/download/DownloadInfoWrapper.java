/*
 * Wraps an app task, a video download or a file download in one list-row type. Two rows are equal
 * when their kind and key match: the key is the ticket for app tasks and the info object itself
 * for the others. Only App rows set downloadInfo, so the name and the install and update checks
 * give empty or false for every other kind.
 */
package com.tencent.huanji.download;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.model.FileDownInfo;
import com.tencent.huanji.download.model.VideoDownInfo;

import java.util.Objects;

/**
 * One row of the download list: an app task, or a video or file download.
 */
public class DownloadInfoWrapper {
    public InfoType infoType;
    public ApkDownloadInfo downloadInfo;
    /**
     * Set once by each constructor: a String ticket for App rows, and the VideoDownInfo or
     * FileDownInfo object for the others.
     */
    private final Object key;

    public enum InfoType {
        App, Video, Book, CommonFile
    }

    public DownloadInfoWrapper(ApkDownloadInfo info) {
        infoType = InfoType.App;
        downloadInfo = info;
        key = info.ticket;
    }

    public DownloadInfoWrapper(VideoDownInfo info) {
        infoType = InfoType.Video;
        key = info;
    }

    public DownloadInfoWrapper(FileDownInfo info) {
        infoType = InfoType.CommonFile;
        key = info;
    }

    public String getName() {
        return infoType == InfoType.App ? downloadInfo.appName : "";
    }

    public boolean isInstalled() {
        return infoType == InfoType.App
                && DownloadModelUtils.resolveDownloadState(downloadInfo, false, false) == AppState.INSTALLED;
    }

    public boolean needUpdate() {
        return infoType == InfoType.App
                && DownloadModelUtils.resolveDownloadState(downloadInfo, false, false) == AppState.UPDATE;
    }

    @Override
    public boolean equals(Object o) {
        // Two App rows with the same ticket are equal even when they hold different
        // ApkDownloadInfo objects. hashCode uses the same two fields, so rows behave consistently
        // in sets and maps.
        return o instanceof DownloadInfoWrapper && infoType == ((DownloadInfoWrapper) o).infoType
                && Objects.equals(key, ((DownloadInfoWrapper) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(infoType, key);
    }
}
