/*
 * Holds a JCE request together with the response struct paired with it.
 */
package com.tencent.huanji.protocol.scu;

import com.qq.taf.jce.JceStruct;

public class RequestResponePair {
    public JceStruct request;
    public JceStruct response;

    public RequestResponePair(JceStruct request, JceStruct response) {
        this.request = request;
        this.response = response;
    }
}
