/*
 * Receives an app detail request's outcome: a result with mode and sub-mode, a loaded detail, or a
 * timeout.
 */
package com.tencent.huanji.module.callback;

import com.tencent.huanji.protocol.jce.AppSimpleDetail;

public interface AppDetailCallback {
    void onDetailResult(int requestId, int errorCode, byte mode, byte subMode, AppSimpleDetail detail);

    void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail);

    void onDetailTimeout(int requestId, int errorCode);
}
