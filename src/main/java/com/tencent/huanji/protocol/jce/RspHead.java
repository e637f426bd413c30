/*
 * Response header encoded as a Jce struct with tags 0 to 9: request and command ids, a ret code,
 * server info and time, a map from string keys to IPData lists, a second timestamp, two strings
 * and a string map. Numeric fields are always written; maps and strings are written only when
 * non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class RspHead extends JceStruct {
    public int requestId;
    public int cmdId;
    public int ret;
    public String serverInfo = "";
    public long serverTime;
    public Map<String, ArrayList<IPData>> ipDataMap;
    public long nacTimestamp;
    public String phoneGuid = "";
    public String token = "";
    public Map<String, String> extInfo;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(requestId, 0);
        os.write(cmdId, 1);
        os.write(ret, 2);
        if (serverInfo != null) {
            os.write(serverInfo, 3);
        }
        os.write(serverTime, 4);
        if (ipDataMap != null) {
            os.write(ipDataMap, 5);
        }
        os.write(nacTimestamp, 6);
        if (phoneGuid != null) {
            os.write(phoneGuid, 7);
        }
        if (token != null) {
            os.write(token, 8);
        }
        if (extInfo != null) {
            os.write(extInfo, 9);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        requestId = is.read(requestId, 0, false);
        cmdId = is.read(cmdId, 1, false);
        ret = is.read(ret, 2, false);
        serverInfo = is.read(serverInfo, 3, false);
        serverTime = is.read(serverTime, 4, false);
        // The nested singleton map, holding a one-element IPData list, describes the key and value
        // types for decoding; only its types are used, not its entry.
        ipDataMap = (Map<String, ArrayList<IPData>>) is.read(Collections.singletonMap("", Collections.singletonList(new IPData())), 5, false);
        nacTimestamp = is.read(nacTimestamp, 6, false);
        phoneGuid = is.read(phoneGuid, 7, false);
        token = is.read(token, 8, false);
        // extInfo decodes as a string-to-string map, again typed by a singleton prototype whose
        // entry is not kept.
        extInfo = (Map<String, String>) is.read(Collections.singletonMap("", ""), 9, false);
    }
}
