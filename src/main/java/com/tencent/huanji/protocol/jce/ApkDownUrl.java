/*
 * JCE struct holding a byte type, a string list and a long size at tags 0, 1 and 2.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class ApkDownUrl extends JceStruct {
    public byte type;
    public ArrayList<String> urlList;
    public long fileSize;

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        // A null list is skipped, so the peer sees tag 1 as absent.
        if (urlList != null) {
            os.write(urlList, 1);
        }
        os.write(fileSize, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        // The singleton "" prototype marks the list elements as strings; the result is cast to
        // ArrayList.
        urlList = (ArrayList<String>) is.read(Collections.singletonList(""), 1, false);
        fileSize = is.read(fileSize, 2, false);
    }
}
