/*
 * Device identity record for the JCE streams: eight strings at tags 0 to 7 (imei, subscriberId,
 * their primary and secondary variants, hardwareId and statInfo).
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Terminal extends JceStruct {
    public String imei = "";
    public String subscriberId = "";
    public String primaryImei = "";
    public String secondaryImei = "";
    public String primarySubscriberId = "";
    public String secondarySubscriberId = "";
    public String hardwareId = "";
    public String statInfo = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // Each string is written only when non-null; since the fields start as empty strings, only
        // an explicit null assignment drops a tag from the stream.
        if (imei != null) {
            os.write(imei, 0);
        }
        if (subscriberId != null) {
            os.write(subscriberId, 1);
        }
        if (primaryImei != null) {
            os.write(primaryImei, 2);
        }
        if (secondaryImei != null) {
            os.write(secondaryImei, 3);
        }
        if (primarySubscriberId != null) {
            os.write(primarySubscriberId, 4);
        }
        if (secondarySubscriberId != null) {
            os.write(secondarySubscriberId, 5);
        }
        if (hardwareId != null) {
            os.write(hardwareId, 6);
        }
        if (statInfo != null) {
            os.write(statInfo, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Every tag is optional and the field's current value is the fallback, so a stream missing
        // a tag leaves that field unchanged; for example, a stream without tag 7 keeps statInfo as
        // it was.
        imei = is.read(imei, 0, false);
        subscriberId = is.read(subscriberId, 1, false);
        primaryImei = is.read(primaryImei, 2, false);
        secondaryImei = is.read(secondaryImei, 3, false);
        primarySubscriberId = is.read(primarySubscriberId, 4, false);
        secondarySubscriberId = is.read(secondarySubscriberId, 5, false);
        hardwareId = is.read(hardwareId, 6, false);
        statInfo = is.read(statInfo, 7, false);
    }
}
