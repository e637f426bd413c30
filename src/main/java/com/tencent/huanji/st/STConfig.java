/*
 * Process-wide statistics state, held in static fields that are initialized when the class loads.
 */
package com.tencent.huanji.st;

import java.util.UUID;

/**
 * Values shared by every statistics record of this run of the app.
 */
public class STConfig {
    /**
     * One session per process: its start time.
     */
    public static long sessionId = System.currentTimeMillis();
    public static String sessionTag = UUID.randomUUID().toString();
    public static long launchId = sessionId;
    public static int startSource = 0;
    public static int defaultSourceScene = 2000;
    public static String currentVia = "";

    public static String createTraceId() {
        // A random UUID with its four dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The session as "sessionId_sessionTag_via", sent with the terminal info.
     */
    public static String getStatInfo() {
        // The values are read at call time, so a later change to currentVia shows in the next
        // call.
        return sessionId + "_" + sessionTag + "_" + currentVia;
    }
}
