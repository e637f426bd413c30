/*
 * Carries the address picked for one request and turns it into an http URL, unless the server
 * property overrides the pick.
 */
package com.tencent.huanji.module.nac;

import com.tencent.huanji.protocol.jce.IPDataAddress;

/** The address chosen for one request. */
public class NacResult {
    /** System property "host:port" that, when set, takes every request instead (tests and tries point it at the backend stand-in). */
    public static final String SERVER_PROPERTY = "huanji.server";

    public final IPDataAddress ipInfo;
    public final NACEMode ipType;
    public final String domain;
    public final int port;
    public final String path;
    public final String extInfo;

    public NacResult(IPDataAddress ipInfo, NACEMode ipType, String domain, int port, String path, long timestamp) {
        this.ipInfo = ipInfo;
        this.ipType = ipType;
        this.domain = domain;
        this.port = port;
        this.path = path;
        // Example: NACMODE_DOMAIN with timestamp 0 gives "NACMODE_DOMAIN:0".
        this.extInfo = ipType + ":" + timestamp;
    }

    public String getAddress() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty())
            server = ipInfo != null ? ipInfo.ip + ":" + (ipInfo.port > 0 ? ipInfo.port : port) : domain + ":" + port;
        return "http://" + server + path;
    }
}
