/*
 * JCE struct with a single path string at tag 0; a null path is not written, and an absent tag on
 * read keeps the existing value.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ApkInfo extends JceStruct {
    public String filePath = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (filePath != null) {
            os.write(filePath, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        filePath = is.read(filePath, 0, false);
    }
}
