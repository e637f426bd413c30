/*
 * Installed-app summary for the JCE streams: name, package, an int size and raw icon bytes at tags
 * 0 to 3.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class UserAppInfo extends JceStruct {
    public String appName = "";
    public String packageName = "";
    public int size;
    public byte[] icon;

    @Override
    public void writeTo(JceOutputStream os) {
        if (appName != null) {
            os.write(appName, 0);
        }
        if (packageName != null) {
            os.write(packageName, 1);
        }
        os.write(size, 2);
        // icon starts as null, so tag 3 is absent until bytes are assigned; size is always
        // written, and it is 0 by default.
        if (icon != null) {
            os.write(icon, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        appName = is.read(appName, 0, false);
        packageName = is.read(packageName, 1, false);
        size = is.read(size, 2, false);
        icon = is.read(icon, 3, false);
    }
}
