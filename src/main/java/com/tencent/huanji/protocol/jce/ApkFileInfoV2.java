/*
 * JCE struct of package name, version code and local path at tags 0, 1 and 2; the strings start
 * empty.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ApkFileInfoV2 extends JceStruct {
    public String packageName = "";
    public int versionCode;
    public String localFilePath = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // Null strings are left out rather than written.
        if (packageName != null) {
            os.write(packageName, 0);
        }
        os.write(versionCode, 1);
        if (localFilePath != null) {
            os.write(localFilePath, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each read passes the current value as its default, so an absent tag keeps the field as
        // it was.
        packageName = is.read(packageName, 0, false);
        versionCode = is.read(versionCode, 1, false);
        localFilePath = is.read(localFilePath, 2, false);
    }
}
