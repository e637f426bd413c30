/*
 * Detail callback for the finish screen; both result methods end in onDetailLoaded. A non-null
 * detail is converted to a SimpleAppModel on the calling thread, and the list update is posted to
 * the main handler. A null detail or a timeout adds nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.utils.HandlerUtils;

/** The launcher app's detail: its card goes on the list (main thread). */
class FinishAppDetailCallback implements AppDetailCallback {
    final SwitchPhoneFinishActivityV2 activity;

    FinishAppDetailCallback(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDetailResult(int requestId, int errorCode, byte mode, byte subMode, AppSimpleDetail detail) {
        onDetailLoaded(requestId, errorCode, detail);
    }

    @Override
    public void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail) {
        if (detail != null) {
            SimpleAppModel app = DownloadModelUtils.convertSimpleDetail(detail);
            HandlerUtils.getMainHandler().post(() -> {
                // detailRequested is set only on the main thread, in the same step that adds the
                // card.
                activity.detailRequested = true;
                activity.addRecommendedApp(app);
            });
        }
    }

    @Override
    public void onDetailTimeout(int requestId, int errorCode) {
    }
}
