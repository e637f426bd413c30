/*
 * Recycling-info listener for the finish screen. On success it posts to the main handler, stores
 * the response in the activity's recyclingInfo and calls updateRecyclingInfo(true). A failure
 * leaves the screen unchanged.
 */
package com.tencent.huanji.activity;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.RecyclingPoInfoListener;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoResponse;
import com.tencent.huanji.utils.HandlerUtils;

/** The old phone's recycling offer: shown under the page (main thread). */
class FinishSwitchStateListener implements RecyclingPoInfoListener {
    final SwitchPhoneFinishActivityV2 activity;

    FinishSwitchStateListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
        HandlerUtils.getMainHandler().post(() -> {
            // Precondition: the response is a SyncGetRecyclingPoInfoResponse; otherwise the cast
            // throws inside the posted runnable.
            activity.recyclingInfo = (SyncGetRecyclingPoInfoResponse) response;
            activity.updateRecyclingInfo(true);
        });
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
    }
}
