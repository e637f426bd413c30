package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class CardItem extends JceStruct {
    public int a;
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public SimpleAppInfo appInfo;
    public String g = "";
    public String h = "";
    public String j = "";
    public ArrayList<SnapshotsPic> k;
    public int l;
    public String m = "";
    public String n = "";
    public String o = "";
    public String p = "";
    public int q;
    public String r = "";
    public ArrayList<String> s;
    public String t = "";
    public String u = "";
    public int w;
    public boolean z;
    public String A = "";
    public String B = "";
    public String H = "";
    public int I;
    public int J;
    public byte[] commercialInfo;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(a, 0);
        if (b != null) {
            os.write(b, 1);
        }
        if (c != null) {
            os.write(c, 2);
        }
        if (d != null) {
            os.write(d, 3);
        }
        if (e != null) {
            os.write(e, 4);
        }
        if (appInfo != null) {
            os.write(appInfo, 5);
        }
        if (g != null) {
            os.write(g, 6);
        }
        if (h != null) {
            os.write(h, 7);
        }
        if (j != null) {
            os.write(j, 8);
        }
        if (k != null) {
            os.write(k, 9);
        }
        os.write(l, 10);
        if (m != null) {
            os.write(m, 11);
        }
        if (n != null) {
            os.write(n, 12);
        }
        if (o != null) {
            os.write(o, 13);
        }
        if (p != null) {
            os.write(p, 14);
        }
        os.write(q, 15);
        if (r != null) {
            os.write(r, 16);
        }
        if (s != null) {
            os.write(s, 17);
        }
        if (t != null) {
            os.write(t, 18);
        }
        if (u != null) {
            os.write(u, 19);
        }
        os.write(w, 20);
        os.write(z, 21);
        if (A != null) {
            os.write(A, 22);
        }
        if (B != null) {
            os.write(B, 23);
        }
        if (H != null) {
            os.write(H, 24);
        }
        os.write(I, 25);
        os.write(J, 26);
        if (commercialInfo != null) {
            os.write(commercialInfo, 27);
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
        appInfo = (SimpleAppInfo) is.read(new SimpleAppInfo(), 5, false);
        g = is.read(g, 6, false);
        h = is.read(h, 7, false);
        j = is.read(j, 8, false);
        k = (ArrayList<SnapshotsPic>) is.read(Collections.singletonList(new SnapshotsPic()), 9, false);
        l = is.read(l, 10, false);
        m = is.read(m, 11, false);
        n = is.read(n, 12, false);
        o = is.read(o, 13, false);
        p = is.read(p, 14, false);
        q = is.read(q, 15, false);
        r = is.read(r, 16, false);
        s = (ArrayList<String>) is.read(Collections.singletonList(""), 17, false);
        t = is.read(t, 18, false);
        u = is.read(u, 19, false);
        w = is.read(w, 20, false);
        z = is.read(z, 21, false);
        A = is.read(A, 22, false);
        B = is.read(B, 23, false);
        H = is.read(H, 24, false);
        I = is.read(I, 25, false);
        J = is.read(J, 26, false);
        commercialInfo = is.read(commercialInfo, 27, false);
    }
}
