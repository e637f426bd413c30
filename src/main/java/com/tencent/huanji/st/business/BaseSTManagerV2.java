/*
 * Base for the statistics managers; it gives each manager the shared StatReporter and the source
 * and session descriptions built from STConfig.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.protocol.jce.SourceInfo;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.st.StatReporter;

/**
 * Base of the statistics managers: records go to the StatReporter, which stores and sends them.
 */
public abstract class BaseSTManagerV2 {
    public StatReporter eventDispatcher = StatReporter.getInstance();
    /**
     * Both fields hold the same reporter object.
     */
    public StatReporter reporter = eventDispatcher;

    public abstract byte getSTType();

    public abstract void flush();

    /**
     * How the app was started: start source and via.
     */
    public SourceInfo getSourceInfo() {
        SourceInfo info = new SourceInfo();
        // For example, a startSource of 0 gives the id "0"; the values are read at each call, so
        // later STConfig changes show up.
        info.id = String.valueOf(STConfig.startSource);
        info.subId = STConfig.currentVia;
        return info;
    }

    public SourceInfo getSessionInfo() {
        SourceInfo info = new SourceInfo();
        info.id = String.valueOf(STConfig.sessionId);
        info.subId = STConfig.sessionTag;
        return info;
    }
}
