package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class AppSimpleDetail extends JceStruct {
    public long a;
    public long b;
    public String c = "";
    public String d = "";
    public String e = "";
    public String f = "";
    public int g;
    public String h = "";
    public String i = "";
    public long j;
    public ArrayList<ApkDownUrl> k;
    public String l = "";
    public long m;
    public int n;
    public float o;
    public String p = "";
    public String q = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(a, 0);
        os.write(b, 1);
        if (c != null) {
            os.write(c, 2);
        }
        if (d != null) {
            os.write(d, 3);
        }
        if (e != null) {
            os.write(e, 4);
        }
        if (f != null) {
            os.write(f, 5);
        }
        os.write(g, 6);
        if (h != null) {
            os.write(h, 7);
        }
        if (i != null) {
            os.write(i, 8);
        }
        os.write(j, 9);
        if (k != null) {
            os.write(k, 10);
        }
        if (l != null) {
            os.write(l, 11);
        }
        os.write(m, 12);
        os.write(n, 13);
        os.write(o, 14);
        if (p != null) {
            os.write(p, 15);
        }
        if (q != null) {
            os.write(q, 16);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        a = is.read(a, 0, false);
        b = is.read(b, 1, false);
        c = is.read(c, 2, false);
        d = is.read(d, 3, false);
        e = is.read(e, 4, false);
        f = is.read(f, 5, false);
        g = is.read(g, 6, false);
        h = is.read(h, 7, false);
        i = is.read(i, 8, false);
        j = is.read(j, 9, false);
        k = (ArrayList<ApkDownUrl>) is.read(Collections.singletonList(new ApkDownUrl()), 10, false);
        l = is.read(l, 11, false);
        m = is.read(m, 12, false);
        n = is.read(n, 13, false);
        o = is.read(o, 14, false);
        p = is.read(p, 15, false);
        q = is.read(q, 16, false);
    }
}
