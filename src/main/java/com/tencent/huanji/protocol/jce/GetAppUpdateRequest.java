/*
 * Request body for an update query, encoded as a Jce struct with tags 0 to 8. It carries a request
 * type byte, three lists of app entries, two nested structs, a long time field and two strings.
 * writeTo omits null lists, structs and strings, while readFrom treats every tag as optional, so a
 * peer may send any subset.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class GetAppUpdateRequest extends JceStruct {
    public byte requestType;
    public ArrayList<AppInfoForUpdate> appInfoList;
    public ArrayList<AppInfoForIgnore> ignoreList;
    public ArrayList<AutoDownloadInfo> autoDownloadList;
    public LbsData lbsData;
    public ClientStatus clientStatus;
    public long lastResponseTime;
    public String clientExtra = "";
    public String incrementalExtra = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(requestType, 0);
        if (appInfoList != null) {
            os.write(appInfoList, 1);
        }
        if (ignoreList != null) {
            os.write(ignoreList, 2);
        }
        if (autoDownloadList != null) {
            os.write(autoDownloadList, 3);
        }
        if (lbsData != null) {
            os.write(lbsData, 4);
        }
        if (clientStatus != null) {
            os.write(clientStatus, 5);
        }
        // lastResponseTime is a long with no null state, so it is always written, including when
        // zero.
        os.write(lastResponseTime, 6);
        if (clientExtra != null) {
            os.write(clientExtra, 7);
        }
        if (incrementalExtra != null) {
            os.write(incrementalExtra, 8);
        }
    }

    /**
     * Each list read passes a one-element prototype list so the decoder knows the element struct
     * type. The casts narrow the results to the declared ArrayList types and assume the decoder
     * returns ArrayLists.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        requestType = is.read(requestType, 0, false);
        appInfoList = (ArrayList<AppInfoForUpdate>) is.read(Collections.singletonList(new AppInfoForUpdate()), 1, false);
        ignoreList = (ArrayList<AppInfoForIgnore>) is.read(Collections.singletonList(new AppInfoForIgnore()), 2, false);
        autoDownloadList = (ArrayList<AutoDownloadInfo>) is.read(Collections.singletonList(new AutoDownloadInfo()), 3, false);
        // The nested structs are read through new prototype instances of LbsData and ClientStatus,
        // one per tag.
        lbsData = (LbsData) is.read(new LbsData(), 4, false);
        clientStatus = (ClientStatus) is.read(new ClientStatus(), 5, false);
        lastResponseTime = is.read(lastResponseTime, 6, false);
        clientExtra = is.read(clientExtra, 7, false);
        incrementalExtra = is.read(incrementalExtra, 8, false);
    }
}
