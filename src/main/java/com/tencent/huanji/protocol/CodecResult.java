/*
 * Holds a status code and a decoded JCE struct returned together.
 */
package com.tencent.huanji.protocol;

import com.qq.taf.jce.JceStruct;

public class CodecResult {
    public int code;
    public JceStruct data;
}
