/*
 * Names one app by appName at tag 0 and packageName at tag 1. Both default to empty strings, so
 * they are written unless set to null, and kept as they are when absent on read.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class RecommendAppInfo extends JceStruct {
    public String appName = "";
    public String packageName = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (appName != null) {
            os.write(appName, 0);
        }
        if (packageName != null) {
            os.write(packageName, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        appName = is.read(appName, 0, false);
        packageName = is.read(packageName, 1, false);
    }
}
