/*
 * On click, pulls all contact records from the ContactManager singleton, writes each one to the
 * debug log as UTF-8 text and toasts how many were read.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.widget.Toast;

import com.tencent.huanji.contact.ContactManager;
import com.tencent.huanji.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Reads every contact of the phone and logs each one's record. */
class ReadContactsClickListener implements View.OnClickListener {
    final DebugActivity activity;

    ReadContactsClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The read happens synchronously inside onClick, on the UI thread.
        ArrayList<byte[]> records = ContactManager.getInstance().readRecords();
        for (byte[] record : records) {
            LogUtil.d("Contacts", new String(record, StandardCharsets.UTF_8));
        }
        // An empty list still shows a toast, with a count of 0.
        Toast.makeText(activity, "联系人: " + records.size() + " 个", Toast.LENGTH_LONG).show();
    }
}
