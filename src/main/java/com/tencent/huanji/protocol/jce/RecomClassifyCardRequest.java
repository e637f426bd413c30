/*
 * Request body listing installed apps as InstalledAppItem structs at tag 0; when the list is null,
 * nothing is written.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class RecomClassifyCardRequest extends JceStruct {
    public ArrayList<InstalledAppItem> installedApps;

    @Override
    public void writeTo(JceOutputStream os) {
        if (installedApps != null) {
            os.write(installedApps, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Decoding uses a one-element prototype list to learn the InstalledAppItem element type.
        installedApps = (ArrayList<InstalledAppItem>) is.read(Collections.singletonList(new InstalledAppItem()), 0, false);
    }
}
