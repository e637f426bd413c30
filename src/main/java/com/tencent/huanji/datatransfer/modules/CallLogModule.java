/*
 * Counts call-log rows by querying only the _id column. A null cursor, or a SecurityException such
 * as a denied permission, gives 0.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

/**
 * Number of the phone's call-log entries (type 1024), for the select screen.
 */
public class CallLogModule {
    private final Context context;

    public CallLogModule(Context context) {
        this.context = context;
    }

    public int getCount() {
        // try-with-resources closes the cursor on both the return and the exception path.
        try (Cursor c = context.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls._ID}, null, null, null)) {
            return c == null ? 0 : c.getCount();
        } catch (SecurityException e) {
            return 0;
        }
    }
}
