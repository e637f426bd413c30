/*
 * Narrows AppDetailModule to one package per request and replaces how results are delivered: every
 * registered callback gets onDetailResult instead of onDetailLoaded or onDetailTimeout.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.GetAppDetailResponse;

import java.util.ArrayList;

/**
 * The detail of the one app a download screen is about: callbacks get onDetailResult with mode 0
 * and the detail (null when the backend knows none), or with mode 2 and no detail when the request
 * fails.
 */
public class DownloadRequestModule extends AppDetailModule {

    public int requestAppDetail(SimpleAppModel model) {
        AppDetailParam param = new AppDetailParam();
        // Only the package name is sent; no other field of the model is used.
        param.packageName = model.packageName;
        ArrayList<AppDetailParam> params = new ArrayList<>();
        params.add(param);
        return requestAppDetails(params);
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        // Every answer is cast to GetAppDetailResponse. Only the first detail is passed on; any
        // further details are dropped.
        GetAppDetailResponse detailResponse = (GetAppDetailResponse) response;
        for (AppDetailCallback callback : callbacks) {
            callback.onDetailResult(requestId, 0, (byte) 0, (byte) 0,
                    detailResponse.details == null || detailResponse.details.isEmpty() ? null : detailResponse.details.get(0));
        }
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        for (AppDetailCallback callback : callbacks) {
            // The fourth argument is 0 here too, as on success.
            callback.onDetailResult(requestId, errorCode, (byte) 2, (byte) 0, null);
        }
    }
}
