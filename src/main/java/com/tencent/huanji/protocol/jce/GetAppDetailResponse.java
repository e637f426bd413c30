/*
 * Response pairing an int ret code at tag 0 with a list of AppSimpleDetail entries at tag 1; ret
 * is always encoded, the list only when non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class GetAppDetailResponse extends JceStruct {
    public int ret;
    public ArrayList<AppSimpleDetail> details;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (details != null) {
            os.write(details, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        // The singleton AppSimpleDetail is a type prototype for decoding elements, not a value
        // placed in the result.
        details = (ArrayList<AppSimpleDetail>) is.read(Collections.singletonList(new AppSimpleDetail()), 1, false);
    }
}
