/*
 * Identity and session holder returned by BaseEnvironment.getEnvironmentInfo; EnvironmentManager
 * copies only qua, terminalInfo, deviceId and channelId from it.
 */
package com.tencent.huanji.protocol.environment.model;

import com.tencent.huanji.protocol.jce.Terminal;

public class EnvironmentInfo {
    public byte appState;
    public String qua;
    public Terminal terminalInfo;
    public String deviceId;
    public String channelId;
    public String androidId;
    public String ticket;
    public int startSource;
    public long sessionId;
    public long launchId;
    public String macAddress;
}
