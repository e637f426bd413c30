/*
 * Install-manager callback that moves each result onto the main thread. It passes every result
 * unchanged to the single RecommendAppCallback created with the activity, so that callback only
 * ever runs on the main handler.
 */
package com.tencent.huanji.activity;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.InstallManagerCallback;
import com.tencent.huanji.utils.HandlerUtils;

/** Hands the classified recommendations to RecommendAppCallback on the main thread. */
class FinishInstallManagerCallback implements InstallManagerCallback {
    final RecommendAppCallback callback;

    FinishInstallManagerCallback(SwitchPhoneFinishActivityV2 activity) {
        this.callback = new RecommendAppCallback(activity);
    }

    @Override
    public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
        // The lambda captures the arguments, so the posted call sees the same request and response
        // objects.
        HandlerUtils.getMainHandler().post(() -> callback.onRequestSucceed(requestId, request, response));
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        HandlerUtils.getMainHandler().post(() -> callback.onRequestFailed(requestId, errorCode, request, response));
    }
}
