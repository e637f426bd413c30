/*
 * Keeps a listener list and forwards both outcomes of each request to every listener unchanged,
 * under the id that send returned.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Asks the sync host for this phone's recycling offer; listeners hear on a worker thread. */
public class GetRecyclingPoInfoEngine extends RequestManager {
    /**
     * Copy-on-write, so listeners may change during delivery; null and duplicate registrations are
     * ignored.
     */
    private final List<RecyclingPoInfoListener> listeners = new CopyOnWriteArrayList<>();

    public void register(RecyclingPoInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(RecyclingPoInfoListener listener) {
        listeners.remove(listener);
    }

    public int sendRequest() {
        // The request carries no fields. Each call gets a new id, and its answer goes to all
        // listeners, not only the caller.
        return send(new SyncGetRecyclingPoInfoRequest());
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        for (RecyclingPoInfoListener listener : listeners) {
            listener.onRequestSucceed(requestId, request, response);
        }
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        for (RecyclingPoInfoListener listener : listeners) {
            // response may be null here, for example when there was no network.
            listener.onRequestFailed(requestId, errorCode, request, response);
        }
    }
}
