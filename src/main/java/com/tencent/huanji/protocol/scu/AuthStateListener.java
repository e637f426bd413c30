/*
 * Callbacks for the auth outcome; a failure carries a count, a recency flag and a text.
 */
package com.tencent.huanji.protocol.scu;

public interface AuthStateListener {
    void onAuthSuccess();

    void onAuthFail(int failCount, boolean failedRecently, String failInfo);
}
