/*
 * Counts by the SMS backup composer's own rule, so the number shown matches what would be sent. A
 * SecurityException, such as a denied permission, gives 0.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;

/**
 * Number of the messages the SMS backup would send, for the select screen.
 */
public class SmsModule {
    private final Context context;

    public SmsModule(Context context) {
        this.context = context;
    }

    public int getCount() {
        try {
            return new SmsBackupComposer(context).countValidMessages();
        } catch (SecurityException e) {
            return 0;
        }
    }
}
