/*
 * Receives the outcome of the recycling-offer request for RMDPhoneFinishActivityV2. A success is
 * stored in the activity and drawn on the main thread. A failure may schedule another send through
 * the same recyclingEngine after a delay.
 */
package com.tencent.huanji.activity;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.RecyclingPoInfoListener;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoResponse;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

/**
 * The old phone's recycling offer: shown at the page's bottom (main thread). A failure is retried
 * three times, 3 s apart, unless there is no network (the next connect asks again).
 */
class PhoneFinishSwitchStateListener implements RecyclingPoInfoListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishSwitchStateListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
        // Both steps run together on the main handler, so updateRecyclingInfo reads recyclingInfo
        // on the same thread that set it.
        HandlerUtils.getMainHandler().post(() -> {
            activity.recyclingInfo = (SyncGetRecyclingPoInfoResponse) response;
            activity.updateRecyclingInfo(true);
        });
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        // Short-circuit: an errorCode of -800 leaves recyclingRetryCount untouched. Otherwise the
        // post-increment passes at 0, 1 and 2 and fails from 3, so the fourth failure sees 3 and
        // schedules nothing.
        if (errorCode != -800 && activity.recyclingRetryCount++ < 3) {
            TemporaryThreadManager.get().startDelayed(activity.recyclingEngine::sendRequest, 3000L);
        }
    }
}
