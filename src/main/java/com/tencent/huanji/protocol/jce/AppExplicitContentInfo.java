/*
 * JCE struct of an int type, an icon URL and a description at tags 0, 1 and 2.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class AppExplicitContentInfo extends JceStruct {
    public int type;
    public String iconUrl = "";
    public String description = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        // Each string is written only when non-null, so the peer may find tag 1 or 2 missing.
        if (iconUrl != null) {
            os.write(iconUrl, 1);
        }
        if (description != null) {
            os.write(description, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Missing tags leave the empty defaults in place.
        type = is.read(type, 0, false);
        iconUrl = is.read(iconUrl, 1, false);
        description = is.read(description, 2, false);
    }
}
