/*
 * Carries one text message record (address, time, read and type flags, body, subject, lock flag)
 * through JCE tag-based encoding. writeTo emits each field under a fixed tag from 0 to 6, and
 * readFrom reads the same tags back, so both methods and any peer must agree on the numbering.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ShortMessage extends JceStruct {
    public String address = "";
    public long date;
    public int read;
    public int type;
    public String body = "";
    public String subject = "";
    public int locked;

    public ShortMessage() {
    }

    /**
     * Assigns the arguments as given; a string passed as null stays null and is then left out by
     * writeTo.
     */
    public ShortMessage(String address, long date, int read, int type, String body, String subject, int locked) {
        this.address = address;
        this.date = date;
        this.read = read;
        this.type = type;
        this.body = body;
        this.subject = subject;
        this.locked = locked;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (address != null) {
            os.write(address, 0);
        }
        os.write(date, 1);
        os.write(read, 2);
        os.write(type, 3);
        if (body != null) {
            os.write(body, 4);
        }
        if (subject != null) {
            os.write(subject, 5);
        }
        os.write(locked, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each read is optional and passes the current value as default, so an absent tag keeps
        // what the field already held.
        address = is.read(address, 0, false);
        date = is.read(date, 1, false);
        read = is.read(read, 2, false);
        type = is.read(type, 3, false);
        body = is.read(body, 4, false);
        subject = is.read(subject, 5, false);
        locked = is.read(locked, 6, false);
    }
}
