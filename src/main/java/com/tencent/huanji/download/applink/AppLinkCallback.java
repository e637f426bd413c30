/*
 * A single-method callback, so a lambda can supply the step that runs once the user goes ahead.
 */
package com.tencent.huanji.download.applink;

/**
 * What to do once the user goes ahead (from the app-link confirm dialog, or at once without it).
 */
public interface AppLinkCallback {
    void proceed();
}
