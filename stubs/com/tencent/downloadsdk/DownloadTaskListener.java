// Stand-in for the Tencent download SDK's task listener (first form, used by the patch downloader).
package com.tencent.downloadsdk;

public interface DownloadTaskListener {
    void onTaskStarted(int type, String key);

    void onTaskReceived(int type, String key, long length, long received, double speed);

    void onTaskHeaderReceived(int type, String key, long length, String message, String extra);

    void onTaskSucceed(int type, String key, String savePath, String extra);

    void onTaskUpdated(int type, String key, String value);

    void onTaskFailed(int type, String key, int errorCode, byte[] data, String message);

    void onTaskPaused(int type, String key);

    void onTaskCompleted(int type, String key, String savePath);
}
