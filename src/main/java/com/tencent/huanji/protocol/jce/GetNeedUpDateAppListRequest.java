/*
 * Request body carrying a map from string keys to ApkFileInfoV2 structs at tag 0; the map is
 * written only when it is non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public class GetNeedUpDateAppListRequest extends JceStruct {
    public Map<String, ApkFileInfoV2> apkFileInfoMap;

    @Override
    public void writeTo(JceOutputStream os) {
        if (apkFileInfoMap != null) {
            os.write(apkFileInfoMap, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The singleton map is a type prototype for keys and values; its entry does not become
        // part of the result.
        apkFileInfoMap = (Map<String, ApkFileInfoV2>) is.read(Collections.singletonMap("", new ApkFileInfoV2()), 0, false);
    }
}
