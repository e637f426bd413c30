/*
 * Data holder filled by EnvironmentManager.getEnvInfo; resolution reads as width x height, and
 * buildNo falls back to 0.
 */
package com.tencent.huanji.protocol.environment.model;

import com.tencent.huanji.protocol.jce.Terminal;

/** The device and app fields of every request head. */
public class EnvInfo {
    public String qua;
    public Terminal terminal;
    public String deviceId;
    public String appVersion;
    public int buildNo;
    public String channelId;
    public String osVersion;
    public String resolution;
    public String romInfo;
    public String manufacturer;
    public String model;
}
