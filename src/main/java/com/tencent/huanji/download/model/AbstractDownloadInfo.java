/*
 * Defines only the five states a small download record can be in, from INIT to SUCC.
 */
package com.tencent.huanji.download.model;

/**
 * Base of the small download records kept outside the download proxy (such as patch downloads).
 */
public abstract class AbstractDownloadInfo {
    public enum DownState {
        INIT, DOWNLOADING, PAUSED, FAIL, SUCC
    }
}
