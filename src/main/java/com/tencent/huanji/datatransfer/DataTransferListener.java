/*
 * Told when the transfer service connects and when it drops.
 */
package com.tencent.huanji.datatransfer;

/**
 * Binding of the transfer service.
 */
public interface DataTransferListener {
    void onConnected();

    void onDisconnected();
}
