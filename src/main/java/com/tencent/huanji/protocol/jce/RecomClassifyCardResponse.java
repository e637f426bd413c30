/*
 * Response holding an int ret at tag 0 and a list of RecomClassifyCard structs at tag 1, so it
 * nests cards that each hold their own app lists.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class RecomClassifyCardResponse extends JceStruct {
    public int ret;
    public ArrayList<RecomClassifyCard> cards;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        if (cards != null) {
            os.write(cards, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, false);
        // The prototype RecomClassifyCard fixes the element type; each decoded element then fills
        // its own fields through its readFrom.
        cards = (ArrayList<RecomClassifyCard>) is.read(Collections.singletonList(new RecomClassifyCard()), 1, false);
    }
}
