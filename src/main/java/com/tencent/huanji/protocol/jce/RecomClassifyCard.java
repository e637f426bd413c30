/*
 * One recommendation card with a title, a description and a list of AppSimpleDetail apps at tags 0
 * to 2; each of the three is skipped when null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class RecomClassifyCard extends JceStruct {
    public String title = "";
    public String description = "";
    public ArrayList<AppSimpleDetail> apps;

    @Override
    public void writeTo(JceOutputStream os) {
        if (title != null) {
            os.write(title, 0);
        }
        if (description != null) {
            os.write(description, 1);
        }
        if (apps != null) {
            os.write(apps, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        title = is.read(title, 0, false);
        description = is.read(description, 1, false);
        // The singleton AppSimpleDetail is only the element-type prototype for decoding; the cast
        // relies on the decoder returning an ArrayList.
        apps = (ArrayList<AppSimpleDetail>) is.read(Collections.singletonList(new AppSimpleDetail()), 2, false);
    }
}
