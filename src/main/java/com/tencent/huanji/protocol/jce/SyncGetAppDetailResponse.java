/*
 * Returns an int result code on tag 0 and a list of CardItem entries on tag 1; the code is always
 * written, the list only when non-null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class SyncGetAppDetailResponse extends JceStruct {
    public int ret;
    public ArrayList<CardItem> cardList;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (cardList != null) {
            os.write(cardList, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        // A single CardItem names the element type for decoding tag 1; the result is cast to
        // ArrayList.
        cardList = (ArrayList<CardItem>) is.read(Collections.singletonList(new CardItem()), 1, false);
    }
}
