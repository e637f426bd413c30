/*
 * SmsSender posts every one of these calls to the main thread from its worker.
 */
package com.tencent.huanji.datatransfer;

/**
 * New phone: SmsSender restoring the received system data.
 */
public interface SmsTransferCallback {
    void onRestoreStarted(int type);

    void onRestoreFinished(int type, boolean success);

    /** Nothing is waiting to be restored. */
    void onAllRestored();
}
