/*
 * Holds the SMS package name captured when the row was bound. On click it hands that name to
 * SwitchPhoneManager, then starts the default SMS request through TransferActivity.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.activity.TransferActivity;
import com.tencent.huanji.switchphone.SwitchPhoneManager;

/**
 * The SMS row's "set" button: keeps the current default SMS app so it can be given back later,
 * then asks the user to make this app the default one.
 */
class SmsDefaultClickListener implements View.OnClickListener {
    final TransferAdapter adapter;
    final String defaultSmsPackage;

    SmsDefaultClickListener(TransferAdapter adapter, String defaultSmsPackage) {
        this.adapter = adapter;
        this.defaultSmsPackage = defaultSmsPackage;
    }

    @Override
    public void onClick(View v) {
        // Without an activity the click does nothing: the package is not stored and no request is
        // shown.
        if (adapter.mActivity != null) {
            // Storing comes first so the previous default is saved before the request can change
            // it.
            SwitchPhoneManager.getInstance(adapter.mActivity).setDefaultSmsPackage(defaultSmsPackage);
            TransferActivity.requestDefaultSmsApp(adapter.mActivity);
        }
    }
}
