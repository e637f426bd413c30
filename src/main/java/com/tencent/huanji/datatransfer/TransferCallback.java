package com.tencent.huanji.datatransfer;

/**
 * Old phone: DataTransferManager's progress through the selected types.
 */
public interface TransferCallback {
    /** The type's data is being prepared and sent. */
    void onTypeStarted(int type);

    /** Only for a type that produced nothing to send. */
    void onTypeFinished(int type, boolean success);

    /** Every file was answered and the session's end was sent. */
    void onFinished();
}
