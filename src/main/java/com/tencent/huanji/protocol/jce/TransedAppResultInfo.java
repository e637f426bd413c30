/*
 * Per-app result record: ids at tags 0 and 1, an ApkDownUrl list at tag 2, and three strings at
 * tags 3 to 5.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class TransedAppResultInfo extends JceStruct {
    public long appId;
    public long apkId;
    public ArrayList<ApkDownUrl> apkDownUrls;
    public String channelId = "";
    public String downloadTicket = "";
    public String extraData = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appId, 0);
        os.write(apkId, 1);
        // apkDownUrls has no initial value, so tag 2 is written only after a list has been
        // assigned.
        if (apkDownUrls != null) {
            os.write(apkDownUrls, 2);
        }
        if (channelId != null) {
            os.write(channelId, 3);
        }
        if (downloadTicket != null) {
            os.write(downloadTicket, 4);
        }
        if (extraData != null) {
            os.write(extraData, 5);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        appId = is.read(appId, 0, false);
        apkId = is.read(apkId, 1, false);
        // The one-element list is a template that tells the stream to decode each entry as an
        // ApkDownUrl; unlike the other reads, the field's previous value is not the fallback.
        apkDownUrls = (ArrayList<ApkDownUrl>) is.read(Collections.singletonList(new ApkDownUrl()), 2, false);
        channelId = is.read(channelId, 3, false);
        downloadTicket = is.read(downloadTicket, 4, false);
        extraData = is.read(extraData, 5, false);
    }
}
