// Stand-in for the device's contacts provider (ContactsContract, authority "com.android.contacts"): raw_contacts and data tables, contacts as a view of the raw contacts not deleted.
package com.tencent.huanji.stubs;

public class ContactsProviderStub extends TableProviderStub {
    @Override
    protected String[] schema() {
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        // Each raw contact is its own contact, unaggregated; the view lacks platform columns such
        // as lookup.
        return new String[] {"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0)",
                data.append(")").toString(),
                "CREATE VIEW contacts AS SELECT _id, starred, (SELECT data1 FROM data WHERE raw_contact_id = raw_contacts._id"
                + " AND mimetype = 'vnd.android.cursor.item/name') AS display_name FROM raw_contacts WHERE deleted = 0"};
    }
}
