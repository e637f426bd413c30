/*
 * Concatenates the public fields into one client identifier string. An unset field appears as
 * "null", so all ten should be set before build is called.
 */
package com.tencent.huanji.utils;

/**
 * Builds the QUA string identifying the client:
 * platform_versionCode_buildNo/mode&osVersion_deviceTag_deviceFlag&deviceModel&channel_channelName.
 */
public class QuaBuilder {
    public String platformId;
    public String buildNo;
    public String mode;
    public String channel;
    public String osVersion;
    public String deviceTag;
    public String deviceFlag;
    public String deviceModel;
    public String channelName;
    public String versionCode;

    public String build() {
        // The separators are fixed: "_" inside a group, "/" before mode, and "&" between groups.
        // For example, platform A, version 10 and build 5 give a string starting "A_10_5/".
        return platformId + "_" + versionCode + "_" + buildNo + "/" + mode + "&" + osVersion + "_" + deviceTag + "_"
                + deviceFlag + "&" + deviceModel + "&" + channel + "_" + channelName;
    }
}
