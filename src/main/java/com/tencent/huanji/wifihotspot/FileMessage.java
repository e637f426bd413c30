/*
 * A Jce struct whose fields are written and read by tag, 0 to 6, in writeTo and readFrom. Both
 * methods must use the same tag for each field, and a new field needs a tag not yet used.
 */
package com.tencent.huanji.wifihotspot;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Body of the file messages (offer, answer, data, result, cancel), the space answer and the
 * path message.
 */
public class FileMessage extends JceStruct {
    public String recordId = "";
    public String sourcePath = "";
    public String targetName = "";
    public String filePath = "";
    public String iconPath = "";
    public long size;
    public byte code;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(recordId, 0);
        os.write(sourcePath, 1);
        os.write(targetName, 2);
        os.write(filePath, 3);
        os.write(iconPath, 4);
        os.write(size, 5);
        os.write(code, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Not required: a missing tag leaves the field at its current value, so a message that
        // lacks some fields still reads.
        recordId = is.read(recordId, 0, false);
        sourcePath = is.read(sourcePath, 1, false);
        targetName = is.read(targetName, 2, false);
        filePath = is.read(filePath, 3, false);
        iconPath = is.read(iconPath, 4, false);
        size = is.read(size, 5, false);
        code = is.read(code, 6, false);
    }
}
