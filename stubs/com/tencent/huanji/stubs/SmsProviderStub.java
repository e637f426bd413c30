// Stand-in for the device's SMS provider (Telephony.Sms, content://sms, authority "sms"): an in-memory sms table.
package com.tencent.huanji.stubs;

import android.net.Uri;

/**
 * Supplies the sms table's schema and maps every URI, whatever its path, to that one table.
 */
public class SmsProviderStub extends TableProviderStub {
    @Override
    protected String[] schema() {
        return new String[] {"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)"};
    }

    @Override
    protected String table(Uri uri) {
        return "sms";
    }
}
