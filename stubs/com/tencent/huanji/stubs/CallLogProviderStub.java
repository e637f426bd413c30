// Stand-in for the device's call-log provider (CallLog.Calls, content://call_log/calls, authority "call_log"): an in-memory calls table.
package com.tencent.huanji.stubs;

public class CallLogProviderStub extends TableProviderStub {
    @Override
    protected String[] schema() {
        // Lacks platform columns such as features and data_usage.
        return new String[] {"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER DEFAULT 1,"
                + " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT,"
                + " countryiso TEXT, is_read INTEGER, geocoded_location TEXT)"};
    }
}
