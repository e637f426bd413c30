/*
 * Sends one action report whose single parameter is the usable bytes of external storage, written
 * as a decimal string.
 */
package com.tencent.huanji.switchphone;

import android.os.Environment;

import com.tencent.huanji.utils.ActionStatUtils;

/**
 * Statistics of the new phone's receiving.
 */
class ReceiveTracker {
    /** Reports the free storage the new phone starts receiving with. */
    static void onReceiveStarted() {
        long free = Environment.getExternalStorageDirectory().getUsableSpace();
        ActionStatUtils.report("NewPhone_ReceiveSpace", true, new String[]{String.valueOf(free)});
    }
}
