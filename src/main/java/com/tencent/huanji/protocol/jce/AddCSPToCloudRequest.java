/*
 * JCE request with an int type at tag 0 and a CSPItem list at tag 1; a null list is left out of
 * the stream.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class AddCSPToCloudRequest extends JceStruct {
    public int type;
    public ArrayList<CSPItem> items;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (items != null) {
            os.write(items, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        // The one-element list is a prototype that tells the reader to decode each element as a
        // CSPItem.
        items = (ArrayList<CSPItem>) is.read(Collections.singletonList(new CSPItem()), 1, false);
    }
}
