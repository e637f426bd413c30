/*
 * A plain holder with public fields, filled and read by other code; it has no behavior.
 */
package com.tencent.huanji.st.model;

import com.tencent.huanji.protocol.jce.AppChunkDownlaod;

/**
 * A downloaded chunk of an app and the time it took.
 */
public class SpeedEntry {
    public long appId;
    public AppChunkDownlaod chunkDownload;
    public long costTime;
}
