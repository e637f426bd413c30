/*
 * Request body holding a list of AppDetailParam entries under tag 0; when the list is null,
 * writeTo writes no tags at all.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class GetAppDetailRequest extends JceStruct {
    public ArrayList<AppDetailParam> appDetailParams;

    @Override
    public void writeTo(JceOutputStream os) {
        if (appDetailParams != null) {
            os.write(appDetailParams, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The one-element list supplies the AppDetailParam prototype that the decoder uses for
        // each element.
        appDetailParams = (ArrayList<AppDetailParam>) is.read(Collections.singletonList(new AppDetailParam()), 0, false);
    }
}
