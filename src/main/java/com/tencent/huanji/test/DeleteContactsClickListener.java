/*
 * Debug action that deletes all raw contacts and toasts the result.
 */
package com.tencent.huanji.test;

import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Toast;

/** Deletes every contact of the phone. */
class DeleteContactsClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DeleteContactsClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text;
        try {
            // With no selection, the delete targets every raw contact, and the returned row count
            // is shown.
            text = "已删除联系人 " + activity.getContentResolver().delete(RawContacts.CONTENT_URI, null, null) + " 个";
        } catch (SecurityException e) {
            text = "删除联系人失败: " + e;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
