/*
 * Each click asks the engine for the recycling info. The same object is registered as the engine's
 * listener, so the answer comes back to onRequestSucceed or onRequestFailed and is shown as a
 * toast through show.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.GetRecyclingPoInfoEngine;
import com.tencent.huanji.module.RecyclingPoInfoListener;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoResponse;
import com.tencent.huanji.utils.HandlerUtils;

/** Fetches this phone's recycling offer from the backend and shows it. */
class RecycleInfoClickListener implements View.OnClickListener, RecyclingPoInfoListener {
    final DebugActivity activity;
    /**
     * One engine per listener, kept for the listener's lifetime so its registration holds across
     * clicks.
     */
    private final GetRecyclingPoInfoEngine engine = new GetRecyclingPoInfoEngine();

    RecycleInfoClickListener(DebugActivity activity) {
        this.activity = activity;
        // Registered before any click, so no answer can arrive without a listener.
        engine.register(this);
    }

    @Override
    public void onClick(View v) {
        engine.sendRequest();
    }

    @Override
    public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
        SyncGetRecyclingPoInfoResponse info = (SyncGetRecyclingPoInfoResponse) response;
        // Null fields of the response appear as the text null in the toast.
        show("回收宝信息: " + info.phoneInfo + " " + info.jumpUrl);
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        show("拉取回收宝信息失败(" + errorCode + ")");
    }

    private void show(String text) {
        // Posts to the main handler so the toast is made on the main thread, whatever thread the
        // engine answers on.
        HandlerUtils.getMainHandler().post(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }
}
