/*
 * Hears a synced detail, a failure carrying both structs, or an error with only the request id and
 * code.
 */
package com.tencent.huanji.module.callback;

import com.qq.taf.jce.JceStruct;

public interface RequestCallback {
    void onSyncDetail(int requestId, JceStruct request, JceStruct response);

    void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response);

    void onRequestError(int requestId, int errorCode);
}
