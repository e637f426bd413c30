/*
 * Wraps the package-to-file-info map of transferred APKs in one GetNeedUpDateAppListRequest and
 * sends it through the inherited send path. It fans the outcome of every request out to all
 * registered ConnectionCallbacks, in registration order. Nothing here filters by request id, so
 * each callback must match requestId itself.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.ConnectionCallback;
import com.tencent.huanji.protocol.jce.ApkFileInfoV2;
import com.tencent.huanji.protocol.jce.GetNeedUpDateAppListRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the backend which APKs came over (package name to file info) and gets back the newer
 * versions and patches it has for them (GetNeedUpDateAppListResponse); callbacks hear on a worker
 * thread.
 */
public class WifiTransferManager extends RequestManager {
    /**
     * Copy-on-write lets register run while a result is being delivered, because each delivery
     * loop walks a snapshot taken when it starts.
     */
    private final List<ConnectionCallback> callbacks = new CopyOnWriteArrayList<>();

    public void register(ConnectionCallback callback) {
        // Null callbacks and ones already registered are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public int requestCardInfo(Map<String, ApkFileInfoV2> apkFileInfoMap) {
        GetNeedUpDateAppListRequest request = new GetNeedUpDateAppListRequest();
        request.apkFileInfoMap = apkFileInfoMap;
        return send(request);
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        for (ConnectionCallback callback : callbacks) {
            callback.onSuccess(requestId, request, response);
        }
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        for (ConnectionCallback callback : callbacks) {
            callback.onFailed(requestId, errorCode, request, response);
        }
    }
}
