/*
 * Callback pair that AutoInstallResultNotifier calls on the main thread, once per result.
 */
package com.tencent.huanji.accessibility;

/**
 * Outcome of an auto-install: the package was installed, or the installer could not be driven.
 */
public interface AccessibilityListener {
    void onSuccess();

    void onFailure();
}
