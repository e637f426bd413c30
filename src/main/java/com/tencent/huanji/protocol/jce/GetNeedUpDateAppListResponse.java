/*
 * Response with an int ret at tag 0, a map from string keys to TransedAppResultInfo at tag 1, and
 * a list of strings at tag 2; null collections are left out of the encoding.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class GetNeedUpDateAppListResponse extends JceStruct {
    public int ret;
    public Map<String, TransedAppResultInfo> appResultMap;
    public ArrayList<String> packageList;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (appResultMap != null) {
            os.write(appResultMap, 1);
        }
        if (packageList != null) {
            os.write(packageList, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        // Both collection reads pass singleton prototypes only to fix the key, value and element
        // types; the casts assume the decoder returns a map and an ArrayList of those types.
        appResultMap = (Map<String, TransedAppResultInfo>) is.read(Collections.singletonMap("", new TransedAppResultInfo()), 1, false);
        packageList = (ArrayList<String>) is.read(Collections.singletonList(""), 2, false);
    }
}
