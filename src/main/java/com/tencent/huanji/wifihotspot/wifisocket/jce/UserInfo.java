/*
 * JCE struct naming a device, with id, deviceName and extraInfo at tags 0 to 2. The fields default
 * to empty strings, so writeTo emits all three unless one is set to null.
 */
package com.tencent.huanji.wifihotspot.wifisocket.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class UserInfo extends JceStruct {
    public String id = "";
    public String deviceName = "";
    public String extraInfo = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (id != null) {
            os.write(id, 0);
        }
        if (deviceName != null) {
            os.write(deviceName, 1);
        }
        if (extraInfo != null) {
            os.write(extraInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        id = is.read(id, 0, false);
        deviceName = is.read(deviceName, 1, false);
        extraInfo = is.read(extraInfo, 2, false);
    }
}
