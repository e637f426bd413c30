/*
 * Receives the backend's answer to a recommended-apps request and hands its card list to the test
 * screen's adapter. On failure it toasts the error code instead.
 */
package com.tencent.huanji.test;

import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.InstalledAppSyncListener;
import com.tencent.huanji.protocol.jce.AppRecomCardResponse;
import com.tencent.huanji.utils.HandlerUtils;

/** Puts the recommended apps of the backend's answer in the test list. */
class RecommendAppCallback implements InstalledAppSyncListener {
    final TestDownloadActivity activity;

    RecommendAppCallback(TestDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
        // The cast assumes this response type; any other struct would throw ClassCastException
        // here.
        AppRecomCardResponse cards = (AppRecomCardResponse) response;
        if (cards.cards != null) {
            // Posted to the main handler so the adapter is changed on the main thread, whichever
            // thread delivers the callback. A null card list leaves the shown list as it was.
            HandlerUtils.getMainHandler().post(() -> activity.adapter.setCardItems(cards.cards));
        }
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        // Also posted, so the toast is built on the main thread.
        HandlerUtils.getMainHandler().post(() -> Toast.makeText(activity, "拉取推荐应用失败(" + errorCode + ")", Toast.LENGTH_LONG).show());
    }
}
