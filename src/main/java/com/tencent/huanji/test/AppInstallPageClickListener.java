/*
 * Debug entry that opens AppInstallActivity with no extras.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.AppInstallActivity;

class AppInstallPageClickListener extends ScreenClickListener {
    AppInstallPageClickListener(DebugActivity activity) {
        super(activity, AppInstallActivity.class);
    }
}
