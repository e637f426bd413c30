package com.tencent.huanji.component.invalidater;

/**
 * Receives each queued message when its invalidater delivers it.
 */
public interface InvalidaterCallback {
    void handleMessage(InvalidateMessage msg);
}
