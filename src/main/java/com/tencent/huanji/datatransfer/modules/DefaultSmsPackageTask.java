/*
 * Runs on a worker thread to have SwitchPhoneManager set the given package as the default SMS app
 * and then check the default SMS setting. The owner supplies only the context.
 */
package com.tencent.huanji.datatransfer.modules;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

class DefaultSmsPackageTask implements Runnable {
    final SmsRestoreComposer owner;
    final String packageName;

    DefaultSmsPackageTask(SmsRestoreComposer owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        SwitchPhoneManager.getInstance(owner.context).setDefaultSmsPackage(packageName);
        SwitchPhoneManager.getInstance(owner.context).checkDefaultSms();
    }
}
