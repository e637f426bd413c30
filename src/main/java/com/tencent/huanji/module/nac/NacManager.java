/*
 * Keeps one NACEngine per numeric server id, each built for the current host on port 80 with path
 * "/" and the id as its flag. It routes the IP lists the server sends, the address lookups for
 * requests, and each request's outcome to the matching engine. Engines are created lazily, and a
 * host change replaces them with ones holding fresh NacParams and no IP lists.
 */
package com.tencent.huanji.module.nac;

import com.tencent.huanji.Global;
import com.tencent.huanji.protocol.jce.IPData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** One NACEngine per server id (1 = the backend at Global.getHost()). */
public class NacManager {
    private static NacManager instance;
    /**
     * Guarded by getEngine's lock; the other methods reach it only through getEngine.
     */
    private final Map<Integer, NACEngine> engines = new HashMap<>();

    public static synchronized NacManager getInstance() {
        if (instance == null)
            instance = new NacManager();
        return instance;
    }

    /** The engine of a server id; a changed host (server setting) starts a fresh one. */
    private synchronized NACEngine getEngine(int nacId) {
        NACEngine engine = engines.get(nacId);
        String host = Global.getHost();
        if (engine == null || !engine.params.domain.equals(host)) {
            engine = new NACEngine(new NacParams(host, 80, "/", (short) nacId));
            engines.put(nacId, engine);
        }
        return engine;
    }

    /** The server's IP lists for a network key; the n-th list belongs to server id n+1. */
    public void updateIpData(ArrayList<IPData> ipDataList, long nacTimestamp, String key) {
        if (ipDataList == null)
            return;
        // For example, three lists give engines 1, 2 and 3 one list each, all under the same key
        // and timestamp.
        for (int i = 0; i < ipDataList.size(); i++)
            getEngine(i + 1).applyResult(key, ipDataList.get(i), nacTimestamp);
    }

    public NacResult getNacResult(int nacId, int requestType) {
        return getEngine(nacId).getNacResult();
    }

    /** A failed request moves the engine to its next address unless the mode changed after the request started. */
    public void reportResult(int nacId, boolean success, long costTime, int requestType) {
        getEngine(nacId).onNetworkChecked(success, System.currentTimeMillis() - costTime);
    }
}
