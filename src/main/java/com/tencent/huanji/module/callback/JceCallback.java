/*
 * Shared result interface for JCE requests: success with both structs, or failure with an error
 * code.
 */
package com.tencent.huanji.module.callback;

import com.qq.taf.jce.JceStruct;

public interface JceCallback {
    void onRequestSucceed(int requestId, JceStruct request, JceStruct response);

    void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response);
}
