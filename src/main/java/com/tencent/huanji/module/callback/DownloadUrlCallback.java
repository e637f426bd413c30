/*
 * Receives one request's download URL with its error code, mode and sub-mode.
 */
package com.tencent.huanji.module.callback;

public interface DownloadUrlCallback {
    void onDownloadUrl(int requestId, int errorCode, byte mode, byte subMode, String url);
}
