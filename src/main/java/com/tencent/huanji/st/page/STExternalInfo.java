/*
 * A plain holder of caller-supplied statistics strings; every field is text, including the
 * caller's version code.
 */
package com.tencent.huanji.st.page;

/**
 * Statistics parameters handed in by an outside caller through the launching intent.
 */
public class STExternalInfo {
    public String scene;
    public String sourceScene;
    public String via;
    public String uin;
    public String callerPackageName;
    public String callerVersionCode;
    public String traceId;
}
