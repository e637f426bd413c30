/*
 * Sends one page request per call and passes the raw response or failure to every listener. Paging
 * is left to the caller, which feeds each page's pageContext into the next requestSync.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.module.callback.InstalledAppSyncListener;
import com.tencent.huanji.protocol.jce.AppRecomCardRequest;
import com.tencent.huanji.protocol.jce.InstalledAppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pages of apps the backend recommends for a phone with the given apps installed
 * (AppRecomCardResponse: cards, hasNext, pageContext). Listeners hear on a worker thread.
 */
public class InstalledAppSyncModule extends RequestManager {
    /**
     * Copy-on-write, so listeners may change during delivery; null and duplicate registrations are
     * ignored.
     */
    private final List<InstalledAppSyncListener> listeners = new CopyOnWriteArrayList<>();

    public void register(InstalledAppSyncListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(InstalledAppSyncListener listener) {
        listeners.remove(listener);
    }

    /**
     * pageContext: null for the first page, else the one the previous page came with. The second
     * and fourth arguments are unused (callers pass null).
     */
    public int requestSync(byte[] pageContext, Object unused, ArrayList<InstalledAppItem> installedApps, Object unused2) {
        AppRecomCardRequest request = new AppRecomCardRequest();
        request.pageContext = pageContext;
        // Copied before the asynchronous send, so the caller may change its list afterwards; null
        // stays null.
        request.installedApps = installedApps == null ? null : new ArrayList<>(installedApps);
        return send(request);
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        for (InstalledAppSyncListener listener : listeners) {
            listener.onRequestSucceed(requestId, request, response);
        }
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        for (InstalledAppSyncListener listener : listeners) {
            // Failures include ERROR_NO_NETWORK with a null response, as well as backend ret
            // codes.
            listener.onRequestFailed(requestId, errorCode, request, response);
        }
    }
}
