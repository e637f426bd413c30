/*
 * Two-field Jce struct: an int launchType under tag 0, and an optional statusExtra string under
 * tag 1 that writeTo skips when null and readFrom leaves unchanged when absent.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ClientStatus extends JceStruct {
    public int launchType;
    public String statusExtra = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(launchType, 0);
        if (statusExtra != null) {
            os.write(statusExtra, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        launchType = is.read(launchType, 0, false);
        statusExtra = is.read(statusExtra, 1, false);
    }
}
