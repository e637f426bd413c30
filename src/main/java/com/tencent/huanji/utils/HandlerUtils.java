/*
 * Provides the main-thread handler, and lazily creates one HandlerThread per HandlerId, caching
 * its handler in an EnumMap. getHandler(), getDefaultHandler() and getMainHandler() all return the
 * same main-looper handler.
 */
package com.tencent.huanji.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.EnumMap;

/**
 * The main-thread handler, and one background thread with its handler per HandlerId.
 */
public class HandlerUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final EnumMap<HandlerId, Handler> handlers = new EnumMap<>(HandlerId.class);

    public enum HandlerId {
        UserActionLogHandler, AccessibilityInstall
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static Handler getDefaultHandler() {
        return mainHandler;
    }

    /**
     * synchronized stops two callers from starting two threads for the same id. Nothing here ever
     * quits a thread, so each one lives as long as the process.
     */
    public static synchronized Handler getHandler(HandlerId id) {
        Handler handler = handlers.get(id);
        if (handler == null) {
            // The thread is named after the enum constant. start must come before getLooper, which
            // blocks until the thread's looper exists.
            HandlerThread thread = new HandlerThread(id.name());
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(id, handler);
        }
        return handler;
    }
}
