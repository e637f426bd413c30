/*
 * On click, iterates the existing-message keys from SmsRestoreComposer, logs each key and toasts
 * the total.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.widget.Toast;

import com.tencent.huanji.datatransfer.modules.SmsRestoreComposer;
import com.tencent.huanji.utils.LogUtil;

/** Logs the MD5 key (address, date, type, body) of every SMS, as the SMS restore dedupes by them. */
class SmsMd5ClickListener implements View.OnClickListener {
    final DebugActivity activity;

    SmsMd5ClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Counted inside the loop, so any Iterable returned by loadExistingKeys works.
        int count = 0;
        // A new composer is made on every click, and the work runs on the UI thread.
        for (String md5 : new SmsRestoreComposer(activity).loadExistingKeys()) {
            LogUtil.d("SmsMd5", md5);
            count++;
        }
        Toast.makeText(activity, "短信MD5: " + count + " 条", Toast.LENGTH_LONG).show();
    }
}
