/*
 * A plain serializable data holder whose public fields callers set directly.
 */
package com.tencent.huanji.st.model;

import java.io.Serializable;

/**
 * One step of an install session: its type, time, result (0 ok) and text.
 */
public class AppInstallDetail implements Serializable {
    public byte type;
    public long time;
    public byte result;
    public String value;
}
