/*
 * Abstract hooks a request needs from its surroundings; EnvironmentManager creates a
 * NetworkEnvironment as the instance it hands out. Implementations supply the client,
 * per-request-type reports and device data, and they receive response heads, request outcomes and
 * channel statistics.
 */
package com.tencent.huanji.protocol.environment;

import com.tencent.huanji.protocol.environment.model.EnvironmentInfo;
import com.tencent.huanji.protocol.environment.model.EnvironmentReport;
import com.tencent.huanji.protocol.jce.RspHead;
import com.tencent.huanji.protocol.jce.StatCSChannelData;

import org.apache.http.client.HttpClient;

/** What a request needs from its environment: client, address and net, and where the answer's head goes. */
public abstract class BaseEnvironment {
    public abstract void applyRspHead(RspHead rspHead);

    public abstract HttpClient getHttpClient();

    public abstract EnvironmentReport getEnvironment(int requestType);

    /**
     * Takes the success flag and elapsed time of one request of the given type.
     */
    public abstract void updateNac(boolean success, long costTime, int requestType);

    public abstract EnvironmentInfo getEnvironmentInfo();

    public abstract int getNetworkType();

    public abstract void reportChannelData(StatCSChannelData statCSChannelData);

    public abstract String getDeviceId();
}
