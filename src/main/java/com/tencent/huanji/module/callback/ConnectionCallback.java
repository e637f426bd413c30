/*
 * Hears each request's success or failure with both structs and, on failure, an error code.
 */
package com.tencent.huanji.module.callback;

import com.qq.taf.jce.JceStruct;

public interface ConnectionCallback {
    void onSuccess(int requestId, JceStruct request, JceStruct response);

    void onFailed(int requestId, int errorCode, JceStruct request, JceStruct response);
}
