/*
 * Wraps a list of IPDataAddress entries at tag 0. A null list encodes as nothing, and decoding
 * builds each element from the IPDataAddress prototype.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class IPData extends JceStruct {
    public ArrayList<IPDataAddress> addressList;

    @Override
    public void writeTo(JceOutputStream os) {
        if (addressList != null) {
            os.write(addressList, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The cast to ArrayList matches the declared field type of addressList.
        addressList = (ArrayList<IPDataAddress>) is.read(Collections.singletonList(new IPDataAddress()), 0, false);
    }
}
