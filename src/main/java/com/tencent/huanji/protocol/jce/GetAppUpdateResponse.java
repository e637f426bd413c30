/*
 * Update response with a byte ret, a long serverTime, an int fullResponseValidTime, and a map from
 * int keys to lists of AppUpdateInfo, under tags 0 to 3; the three numbers are always written, the
 * map only when non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class GetAppUpdateResponse extends JceStruct {
    public byte ret;
    public long serverTime;
    public int fullResponseValidTime;
    public Map<Integer, ArrayList<AppUpdateInfo>> updateInfoMap;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        os.write(serverTime, 1);
        os.write(fullResponseValidTime, 2);
        if (updateInfoMap != null) {
            os.write(updateInfoMap, 3);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        serverTime = is.read(serverTime, 1, false);
        fullResponseValidTime = is.read(fullResponseValidTime, 2, false);
        // The nested singletonMap, with key 0 and a one-element list, is a prototype that
        // describes the key and value types; only its types are used, not the 0 key.
        updateInfoMap = (Map<Integer, ArrayList<AppUpdateInfo>>) is.read(Collections.singletonMap(0, Collections.singletonList(new AppUpdateInfo())), 3, false);
    }
}
