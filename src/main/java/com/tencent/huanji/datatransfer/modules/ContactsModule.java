/*
 * Counts contacts by querying only the _id column. A null cursor, or a SecurityException such as a
 * denied permission, gives 0.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/**
 * Number of the phone's contacts, for the select screen.
 */
public class ContactsModule {
    private final Context context;

    public ContactsModule(Context context) {
        this.context = context;
    }

    public int getCount() {
        try (Cursor c = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {Contacts._ID}, null, null, null)) {
            return c == null ? 0 : c.getCount();
        } catch (SecurityException e) {
            return 0;
        }
    }
}
