/*
 * Mutable holder with public fields that all start null until an environment fills them.
 */
package com.tencent.huanji.protocol.environment.model;

import com.tencent.huanji.protocol.jce.Net;

/** Network state and chosen server address for one request. */
public class EnvironmentReport {
    public String extInfo;
    public Net net;
    public String domain;
    public String address;
}
