/*
 * A Runnable that shows a short toast saying a same contact was merged; it reads the
 * ContactManager's context when run() executes.
 */
package com.tencent.huanji.contact;

import android.widget.Toast;

import com.jpg.banma.R;

class SameContactToast implements Runnable {
    final ContactManager contactManager;

    SameContactToast(ContactManager contactManager) {
        this.contactManager = contactManager;
    }

    @Override
    public void run() {
        Toast.makeText(this.contactManager.context, this.contactManager.context.getString(R.string.same_contact_merged_tips), Toast.LENGTH_SHORT).show();
    }
}
