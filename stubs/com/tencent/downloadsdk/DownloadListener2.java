// Stand-in for the Tencent download SDK's task listener (second form, used by the app's download proxy and statistics).
package com.tencent.downloadsdk;

public interface DownloadListener2 {
    void onTaskStarted(int type, String key);

    void onTaskReceived(int type, String key, long length, String detail, String extra);

    void onTaskProgress(int type, String key, long receivedLength, long totalLength, double speed);

    void onTaskSucceeded(int type, String key, String savePath, String extra);

    void onTaskFailed(int type, String key, int errorCode, byte[] errorDetail, String errorMsg);

    void onTaskPaused(int type, String key);

    void onTaskDetail(int type, String key, String detail);

    void onTaskExtInfo(int type, String key, String extInfo);
}
