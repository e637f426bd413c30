/*
 * Describes one installed app as a long appId, a packageName string and an int versionCode under
 * tags 0, 1 and 2.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class InstalledAppItem extends JceStruct {
    public long appId;
    public String packageName = "";
    public int versionCode;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appId, 0);
        // packageName is the only field that can be omitted; it defaults to an empty string, so it
        // is written unless set to null.
        if (packageName != null) {
            os.write(packageName, 1);
        }
        os.write(versionCode, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        appId = is.read(appId, 0, false);
        packageName = is.read(packageName, 1, false);
        versionCode = is.read(versionCode, 2, false);
    }
}
