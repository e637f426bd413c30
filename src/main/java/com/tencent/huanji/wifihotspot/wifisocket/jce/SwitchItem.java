/*
 * JCE struct for one transferred data type: counts, total, byte size, file paths and per-file
 * results, plus a finished flag. writeTo and readFrom use tags 0 to 7, which both peers must agree
 * on. getFileCount and setItemCount both work on the count field.
 */
package com.tencent.huanji.wifihotspot.wifisocket.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class SwitchItem extends JceStruct {
    public int type;
    public int count;
    public int total;
    public long size;
    public ArrayList<String> paths;
    public ArrayList<Boolean> results;
    public boolean finished;
    public String extraInfo = "";

    public int getFileCount() {
        return count;
    }

    public void setItemCount(int count) {
        this.count = count;
    }

    /** A received type succeeded when it finished and none of its files failed. */
    public boolean isSuccess() {
        // Example: finished with results [true, false] gives false; finished with results null
        // gives true.
        return finished && (results == null || !results.contains(Boolean.FALSE));
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        os.write(count, 1);
        os.write(total, 2);
        os.write(size, 3);
        // A null list or a null extraInfo is left out of the stream rather than written.
        if (paths != null) {
            os.write(paths, 4);
        }
        if (results != null) {
            os.write(results, 5);
        }
        os.write(finished, 6);
        if (extraInfo != null) {
            os.write(extraInfo, 7);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        count = is.read(count, 1, false);
        total = is.read(total, 2, false);
        size = is.read(size, 3, false);
        // The one-element lists only tell the reader the element type; required is false, so a
        // missing tag is not an error.
        paths = (ArrayList<String>) is.read(Collections.singletonList(""), 4, false);
        results = (ArrayList<Boolean>) is.read(Collections.singletonList(false), 5, false);
        finished = is.read(finished, 6, false);
        extraInfo = is.read(extraInfo, 7, false);
    }
}
