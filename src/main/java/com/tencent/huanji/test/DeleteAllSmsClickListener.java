/*
 * Debug action that clears the phone's SMS through SmsRestoreComposer and reports how many were
 * removed.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.widget.Toast;

import com.tencent.huanji.datatransfer.modules.SmsRestoreComposer;

/** Deletes every SMS of the phone (works only where the app may write the SMS provider). */
class DeleteAllSmsClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DeleteAllSmsClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SmsRestoreComposer composer = new SmsRestoreComposer(activity);
        String text;
        try {
            // Counting before and after gives the number actually removed; for example, 120 before
            // and 5 left shows 115 deleted and 5 remaining.
            int before = composer.loadExistingKeys().size();
            composer.clearAllMessages();
            int left = composer.loadExistingKeys().size();
            text = "已删除短信 " + (before - left) + " 条，剩余 " + left + " 条";
        } catch (RuntimeException e) {
            text = "删除短信失败: " + e;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
