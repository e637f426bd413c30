/*
 * Debug entry that opens LoginActivity.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.LoginActivity;

class LoginClickListener extends ScreenClickListener {
    LoginClickListener(DebugActivity activity) {
        super(activity, LoginActivity.class);
    }
}
