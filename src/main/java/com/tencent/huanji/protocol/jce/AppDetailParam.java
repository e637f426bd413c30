/*
 * JCE struct holding only a package name at tag 0; a null name is omitted, and an absent tag on
 * read keeps the current value.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class AppDetailParam extends JceStruct {
    public String packageName = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (packageName != null) {
            os.write(packageName, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        packageName = is.read(packageName, 0, false);
    }
}
