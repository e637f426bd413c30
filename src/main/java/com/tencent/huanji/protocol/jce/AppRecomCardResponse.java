/*
 * JCE response holding an int ret, a CardItem list, an int hasNext and an opaque page context at
 * tags 0 to 3.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class AppRecomCardResponse extends JceStruct {
    public int ret;
    public ArrayList<CardItem> cards;
    public int hasNext;
    public byte[] pageContext;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (cards != null) {
            os.write(cards, 1);
        }
        os.write(hasNext, 2);
        if (pageContext != null) {
            os.write(pageContext, 3);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        // The CardItem prototype tells the reader the type of each element; the result is cast to
        // ArrayList.
        cards = (ArrayList<CardItem>) is.read(Collections.singletonList(new CardItem()), 1, false);
        // hasNext is an int, not a boolean, and stays 0 on a new object when the tag is absent.
        hasNext = is.read(hasNext, 2, false);
        pageContext = is.read(pageContext, 3, false);
    }
}
