/*
 * A plain carrier that bundles a ticket, its download task or null, and the AppState to render.
 */
package com.tencent.huanji.download.model;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.ApkDownloadInfo;

/**
 * An app's download ticket, its task (if any) and the state its buttons show.
 */
public class DownloadStateInfo {
    public String ticket;
    public ApkDownloadInfo downloadInfo;
    public AppState state;
}
