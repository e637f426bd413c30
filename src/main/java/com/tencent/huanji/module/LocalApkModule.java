/*
 * Each register call reads apk.jce from the root directory. If the file has bytes, it is decoded
 * as a SyncGetAppDetailRequest and sent. So every registration triggers a new request, and each
 * answer goes to all registered callbacks.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.RequestCallback;
import com.tencent.huanji.protocol.jce.SyncGetAppDetailRequest;
import com.tencent.huanji.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instant restore of the apps listed in the received apk.jce (a SyncGetAppDetailRequest): asks the
 * backend for their cards once a screen registers; the answer reaches onSyncDetail.
 */
public class LocalApkModule extends RequestManager {
    private final List<RequestCallback> callbacks = new CopyOnWriteArrayList<>();

    public void register(RequestCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            // Added before the send, so this callback is already listening when the answer
            // arrives.
            callbacks.add(callback);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A missing or empty file sends nothing, and the callbacks receive no call at all.
        if (FileUtils.readFile(FileUtils.getRootDir() + File.separator + "apk.jce", bytes) && bytes.size() > 0) {
            SyncGetAppDetailRequest request = new SyncGetAppDetailRequest();
            request.readFrom(new JceInputStream(bytes.toByteArray()));
            send(request);
        }
    }

    public void unregister(RequestCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        for (RequestCallback callback : callbacks) {
            // The raw response is passed on; callbacks cast it themselves.
            callback.onSyncDetail(requestId, request, response);
        }
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        for (RequestCallback callback : callbacks) {
            // Failures reach every callback with the same id, the code, and a response that may be
            // null.
            callback.onRequestFailed(requestId, errorCode, request, response);
        }
    }
}
