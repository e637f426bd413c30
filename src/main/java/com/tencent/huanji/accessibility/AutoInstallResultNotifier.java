/*
 * Keeps one shared list of result listeners and delivers each install outcome to all of them on
 * the main thread.
 */
package com.tencent.huanji.accessibility;

import android.content.Context;

import com.tencent.huanji.utils.HandlerUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners, on the main thread, how each auto-install ended.
 */
public class AutoInstallResultNotifier {
    private static AutoInstallResultNotifier instance;
    /**
     * Copy-on-write, so a listener can add or remove itself inside a callback without disturbing
     * the loop in progress.
     */
    private final List<AccessibilityListener> listeners = new CopyOnWriteArrayList<AccessibilityListener>();

    /**
     * The context is not kept; the first call creates the shared instance.
     */
    public static synchronized AutoInstallResultNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new AutoInstallResultNotifier();
        }
        return instance;
    }

    public void addListener(AccessibilityListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a result once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccessibilityListener listener) {
        listeners.remove(listener);
    }

    public void notifyResult(final boolean success) {
        // Posting lets callers on any thread, such as receivers and timer tasks, reach the
        // listeners on the main thread.
        HandlerUtils.getMainHandler().post(() -> {
            for (AccessibilityListener listener : listeners) {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        });
    }
}
