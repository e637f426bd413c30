/*
 * Debug entry that opens SwitchPhoneActivity.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.SwitchPhoneActivity;

class HomeTestClickListener extends ScreenClickListener {
    HomeTestClickListener(DebugActivity activity) {
        super(activity, SwitchPhoneActivity.class);
    }
}
