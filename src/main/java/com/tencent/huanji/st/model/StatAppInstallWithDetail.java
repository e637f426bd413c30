/*
 * A serializable holder keyed by package name and version code, holding the StatAppInstall record
 * and its AppInstallDetail steps.
 */
package com.tencent.huanji.st.model;

import com.tencent.huanji.protocol.jce.StatAppInstall;

import java.io.Serializable;
import java.util.List;

/**
 * An install session: the install record and its steps.
 */
public class StatAppInstallWithDetail implements Serializable {
    public String packageName;
    public int versionCode;
    public StatAppInstall install;
    public List<AppInstallDetail> details;
}
