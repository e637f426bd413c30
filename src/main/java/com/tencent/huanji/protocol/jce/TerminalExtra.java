/*
 * Hardware description record for the JCE streams: seven strings, cpu through flash, at tags 0 to
 * 6 in declaration order.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class TerminalExtra extends JceStruct {
    public String cpu = "";
    public String memory = "";
    public String storage = "";
    public String screen = "";
    public String camera = "";
    public String nfc = "";
    public String flash = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // Null strings are skipped rather than written, so the tag simply does not appear; the
        // defaults are empty strings, not null.
        if (cpu != null) {
            os.write(cpu, 0);
        }
        if (memory != null) {
            os.write(memory, 1);
        }
        if (storage != null) {
            os.write(storage, 2);
        }
        if (screen != null) {
            os.write(screen, 3);
        }
        if (camera != null) {
            os.write(camera, 4);
        }
        if (nfc != null) {
            os.write(nfc, 5);
        }
        if (flash != null) {
            os.write(flash, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Optional reads with the current value as fallback, so a missing tag leaves the field as
        // it was; the tag numbers must stay aligned with writeTo.
        cpu = is.read(cpu, 0, false);
        memory = is.read(memory, 1, false);
        storage = is.read(storage, 2, false);
        screen = is.read(screen, 3, false);
        camera = is.read(camera, 4, false);
        nfc = is.read(nfc, 5, false);
        flash = is.read(flash, 6, false);
    }
}
