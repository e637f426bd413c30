/*
 * Sends a batch of StatReportItem entries as one JCE list under tag 0; a null list is left out.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class StatReportRequest extends JceStruct {
    public ArrayList<StatReportItem> items;

    @Override
    public void writeTo(JceOutputStream os) {
        if (items != null) {
            os.write(items, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The singleton list only names StatReportItem as the element type; the decoded list is
        // cast to ArrayList.
        items = (ArrayList<StatReportItem>) is.read(Collections.singletonList(new StatReportItem()), 0, false);
    }
}
