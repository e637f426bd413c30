/*
 * Both result callbacks end in onDetailLoaded. It acts only on a non-null detail whose request id
 * matches the adapter's latest request, so stale answers are dropped. The detail is converted to
 * an app model, paired with stat info built for 900, and handed to DownloadScheduler as a new
 * task.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.st.page.StPageInfoFactory;

/**
 * The app detail asked for by AddToDownloadDialogInfo when a finished task had no URL left: the
 * fresh detail becomes a new download task.
 */
class AppDetailDownloadCallback implements AppDetailCallback {
    final DownloadInfoMultiAdapter adapter;

    AppDetailDownloadCallback(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDetailResult(int requestId, int errorCode, byte mode, byte subMode, AppSimpleDetail detail) {
        // mode and subMode are not used, so both result paths share one handling.
        onDetailLoaded(requestId, errorCode, detail);
    }

    @Override
    public void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail) {
        // Comparing with lastDetailRequestId ignores replies to requests that the adapter has
        // since replaced with a newer one.
        if (detail != null && requestId == adapter.lastDetailRequestId) {
            ApkDownloadInfo info = ApkDownloadInfo.fromAppModel(DownloadModelUtils.convertSimpleDetail(detail),
                    STStateUtil.toStatInfo(StPageInfoFactory.create(adapter.context, 900)));
            DownloadScheduler.getInstance().startDownload(info);
        }
    }

    /**
     * On a timeout no task is started.
     */
    @Override
    public void onDetailTimeout(int requestId, int errorCode) {
    }
}
