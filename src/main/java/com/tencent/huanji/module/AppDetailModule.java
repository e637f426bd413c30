/*
 * Two kinds of request share one callback list and one response path. requestAppDetails and
 * requestCards each build their request struct and hand it to RequestManager.send, which answers
 * later on a worker thread. onRequestSuccessed tells the two kinds apart by the response type.
 * Both methods return the id that later arrives with the callback, so a caller with several
 * requests in flight matches answers by id.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.module.callback.RequestCallback;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.protocol.jce.GetAppDetailRequest;
import com.tencent.huanji.protocol.jce.GetAppDetailResponse;
import com.tencent.huanji.protocol.jce.SyncGetAppDetailRequest;
import com.tencent.huanji.protocol.jce.SyncGetAppDetailResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the backend for app details by package name. Each registered callback gets onDetailLoaded
 * once per detail found (once with null when none is), or onDetailTimeout when the request fails;
 * both on a worker thread. requestCards asks for the store's cards instead (instant restore): the
 * answer reaches the callbacks that are RequestCallbacks, through onSyncDetail.
 */
public class AppDetailModule extends RequestManager {
    /**
     * Copy-on-write, so callbacks may change while a response is being delivered. It is protected
     * so that DownloadRequestModule delivers to the same list.
     */
    protected final List<AppDetailCallback> callbacks = new CopyOnWriteArrayList<>();

    public void register(AppDetailCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(AppDetailCallback callback) {
        callbacks.remove(callback);
    }

    /** Returns the request id the callbacks are given. */
    public int requestAppDetails(ArrayList<AppDetailParam> params) {
        GetAppDetailRequest request = new GetAppDetailRequest();
        // The list is stored, not copied, so changing it before the worker serializes it changes
        // what is sent.
        request.appDetailParams = params;
        return send(request);
    }

    public int requestCards(ArrayList<AppDetailParam> params) {
        SyncGetAppDetailRequest request = new SyncGetAppDetailRequest();
        request.appDetailParams = params;
        return send(request);
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        if (response instanceof SyncGetAppDetailResponse) {
            for (AppDetailCallback callback : callbacks) {
                // Plain AppDetailCallbacks get nothing for a card answer.
                if (callback instanceof RequestCallback) {
                    ((RequestCallback) callback).onSyncDetail(requestId, request, response);
                }
            }
            return;
        }
        // Any other response is cast to GetAppDetailResponse; a different type would throw
        // ClassCastException on the worker thread.
        ArrayList<AppSimpleDetail> details = ((GetAppDetailResponse) response).details;
        for (AppDetailCallback callback : callbacks) {
            // Example: two details give each callback two onDetailLoaded calls, and an empty or
            // null list gives one call with null. The code passed is always 0.
            if (details == null || details.isEmpty()) {
                callback.onDetailLoaded(requestId, 0, null);
            } else {
                for (AppSimpleDetail detail : details) {
                    callback.onDetailLoaded(requestId, 0, detail);
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        // Every callback is told, including those waiting for cards. The error code is a
        // RequestManager ERROR_ code or a ret from the backend.
        for (AppDetailCallback callback : callbacks) {
            callback.onDetailTimeout(requestId, errorCode);
        }
    }
}
