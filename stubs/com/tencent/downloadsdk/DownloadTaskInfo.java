// Stand-in for the Tencent download SDK's task description: where to save, which URLs, who listens.
package com.tencent.downloadsdk;

import com.tencent.halley.downloader.DownloaderTaskPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskInfo {
    public final int type;
    public final String key;
    public final long appId;
    public final long apkId;
    public final String dir;
    public final String fileName;
    public final List<String> urls;
    public boolean skipFlag;
    public String uiTypeCode;
    public long fileSize;
    public long sizeHint;
    public DownloaderTaskPriority priority = DownloaderTaskPriority.NORMAL;
    final List<DownloadListener2> listeners2 = new ArrayList<DownloadListener2>();
    final List<DownloadTaskListener> listeners = new ArrayList<DownloadTaskListener>();

    public DownloadTaskInfo(int type, String key, long appId, long apkId, String dir, String fileName, List<String> urls) {
        this.type = type;
        this.key = key;
        this.appId = appId;
        this.apkId = apkId;
        this.dir = dir;
        this.fileName = fileName;
        this.urls = urls;
    }

    public String getFilePath() {
        return new File(dir, fileName).getPath();
    }

    public void setListener(DownloadListener2 listener) {
        if (listener != null) {
            listeners2.add(listener);
        }
    }

    public void setListener(DownloadTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
