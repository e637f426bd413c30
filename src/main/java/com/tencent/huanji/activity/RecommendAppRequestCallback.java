/*
 * Turns the recommended-app request's callbacks into a RecommendAppResultTask posted on the main
 * handler. The task carries the response and an error code: 0 on success, or the failure's code.
 */
package com.tencent.huanji.activity;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.InstalledAppSyncListener;
import com.tencent.huanji.protocol.jce.AppRecomCardResponse;
import com.tencent.huanji.utils.HandlerUtils;

/**
 * A page of recommended apps (or the failure to get one) for the recommend finish page, handed to
 * RecommendAppResultTask on the main thread. A failure without an answer still gets an empty one,
 * so the task can schedule the retry.
 */
class RecommendAppRequestCallback implements InstalledAppSyncListener {
    final RMDPhoneFinishActivityV2 activity;

    RecommendAppRequestCallback(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
        // The cast expects the success response to be an AppRecomCardResponse. Any other type
        // throws ClassCastException here, before anything is posted.
        HandlerUtils.getMainHandler().post(new RecommendAppResultTask(this, (AppRecomCardResponse) response, 0));
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        // The instanceof test is also false for a null response, so null gets the new empty one
        // too.
        AppRecomCardResponse answer = response instanceof AppRecomCardResponse ? (AppRecomCardResponse) response : new AppRecomCardResponse();
        HandlerUtils.getMainHandler().post(new RecommendAppResultTask(this, answer, errorCode));
    }
}
