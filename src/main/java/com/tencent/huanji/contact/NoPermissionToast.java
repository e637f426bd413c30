/*
 * A Runnable that shows a short toast saying contacts cannot be written, using the
 * ContactManager's context, which is read when run() executes.
 */
package com.tencent.huanji.contact;

import android.widget.Toast;

import com.jpg.banma.R;

class NoPermissionToast implements Runnable {
    final ContactManager contactManager;

    NoPermissionToast(ContactManager contactManager) {
        this.contactManager = contactManager;
    }

    @Override
    public void run() {
        Toast.makeText(this.contactManager.context, this.contactManager.context.getString(R.string.no_permission_write_contacts), Toast.LENGTH_SHORT).show();
    }
}
