package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleAppInfo extends JceStruct {
    public long a;
    public String b = "";
    public String c = "";
    public long d;
    public String e = "";
    public String packageName = "";
    public String g = "";
    public int h;
    public String i = "";
    public String j = "";
    public SnapshotsPic k;
    public SnapshotsPic l;
    public float m;
    public int n;
    public int o;
    public long p;
    public ArrayList<ApkDownUrl> q;
    public int r;
    public int s;
    public int t;
    public long v;
    public String A = "";
    public String B = "";
    public String C = "";
    public String D = "";
    public String E = "";
    public String F = "";
    public String G = "";
    public String H = "";
    public String I = "";
    public long J;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(a, 0);
        if (b != null) {
            os.write(b, 1);
        }
        if (c != null) {
            os.write(c, 2);
        }
        os.write(d, 3);
        if (e != null) {
            os.write(e, 4);
        }
        if (packageName != null) {
            os.write(packageName, 5);
        }
        if (g != null) {
            os.write(g, 6);
        }
        os.write(h, 7);
        if (i != null) {
            os.write(i, 8);
        }
        if (j != null) {
            os.write(j, 9);
        }
        if (k != null) {
            os.write(k, 10);
        }
        if (l != null) {
            os.write(l, 11);
        }
        os.write(m, 12);
        os.write(n, 13);
        os.write(o, 14);
        os.write(p, 15);
        if (q != null) {
            os.write(q, 16);
        }
        os.write(r, 17);
        os.write(s, 18);
        os.write(t, 19);
        os.write(v, 20);
        if (A != null) {
            os.write(A, 21);
        }
        if (B != null) {
            os.write(B, 22);
        }
        if (C != null) {
            os.write(C, 23);
        }
        if (D != null) {
            os.write(D, 24);
        }
        if (E != null) {
            os.write(E, 25);
        }
        if (F != null) {
            os.write(F, 26);
        }
        if (G != null) {
            os.write(G, 27);
        }
        if (H != null) {
            os.write(H, 28);
        }
        if (I != null) {
            os.write(I, 29);
        }
        os.write(J, 30);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        a = is.read(a, 0, false);
        b = is.read(b, 1, false);
        c = is.read(c, 2, false);
        d = is.read(d, 3, false);
        e = is.read(e, 4, false);
        packageName = is.read(packageName, 5, false);
        g = is.read(g, 6, false);
        h = is.read(h, 7, false);
        i = is.read(i, 8, false);
        j = is.read(j, 9, false);
        k = (SnapshotsPic) is.read(new SnapshotsPic(), 10, false);
        l = (SnapshotsPic) is.read(new SnapshotsPic(), 11, false);
        m = is.read(m, 12, false);
        n = is.read(n, 13, false);
        o = is.read(o, 14, false);
        p = is.read(p, 15, false);
        q = (ArrayList<ApkDownUrl>) is.read(Collections.singletonList(new ApkDownUrl()), 16, false);
        r = is.read(r, 17, false);
        s = is.read(s, 18, false);
        t = is.read(t, 19, false);
        v = is.read(v, 20, false);
        A = is.read(A, 21, false);
        B = is.read(B, 22, false);
        C = is.read(C, 23, false);
        D = is.read(D, 24, false);
        E = is.read(E, 25, false);
        F = is.read(F, 26, false);
        G = is.read(G, 27, false);
        H = is.read(H, 28, false);
        I = is.read(I, 29, false);
        J = is.read(J, 30, false);
    }
}
