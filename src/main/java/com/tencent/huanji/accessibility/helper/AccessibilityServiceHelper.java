/*
 * Process-wide holder for one accessibility service. attachService stores it, getService hands it
 * to callers and detachService clears it. Callers must handle null before an attach or after a
 * detach.
 */
package com.tencent.huanji.accessibility.helper;

import android.accessibilityservice.AccessibilityService;

/**
 * Holds the bound accessibility service for the parts of the app that act through it (its
 * overlay windows).
 */
public class AccessibilityServiceHelper {
    private static AccessibilityServiceHelper instance;
    /**
     * volatile so a service attached on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile AccessibilityService service;

    /**
     * Created lazily; synchronized so two first callers cannot each make an instance.
     */
    public static synchronized AccessibilityServiceHelper getInstance() {
        if (instance == null) {
            instance = new AccessibilityServiceHelper();
        }
        return instance;
    }

    public void attachService(AccessibilityService service) {
        this.service = service;
    }

    public void detachService() {
        this.service = null;
    }

    public AccessibilityService getService() {
        return service;
    }
}
