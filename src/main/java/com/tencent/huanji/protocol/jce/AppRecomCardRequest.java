/*
 * JCE request with an opaque byte array at tag 0 and an InstalledAppItem list at tag 1; each is
 * omitted when null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class AppRecomCardRequest extends JceStruct {
    public byte[] pageContext;
    public ArrayList<InstalledAppItem> installedApps;

    @Override
    public void writeTo(JceOutputStream os) {
        if (pageContext != null) {
            os.write(pageContext, 0);
        }
        if (installedApps != null) {
            os.write(installedApps, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // pageContext passes itself as its default, so an absent tag keeps the previous value,
        // which is null on a new object.
        pageContext = is.read(pageContext, 0, false);
        installedApps = (ArrayList<InstalledAppItem>) is.read(Collections.singletonList(new InstalledAppItem()), 1, false);
    }
}
