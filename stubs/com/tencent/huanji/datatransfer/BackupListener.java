// Stand-in for the cloud backup service's listener (see CloudBackupClient); called on the main thread.
package com.tencent.huanji.datatransfer;

public interface BackupListener {
    /** One module done: how many items it backed up or restored, or a negative CloudBackupClient result. */
    void onModuleFinished(int moduleType, int count);

    /** The whole run done: CloudBackupClient.RESULT_OK, or the last negative module result. */
    void onFinished(int result);
}
