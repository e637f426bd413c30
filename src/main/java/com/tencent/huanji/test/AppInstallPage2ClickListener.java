/*
 * Debug entry that opens AppInstallActivity with the fromWhich extra set on the parent's intent.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.AppInstallActivity;

class AppInstallPage2ClickListener extends ScreenClickListener {
    AppInstallPage2ClickListener(DebugActivity activity) {
        super(activity, AppInstallActivity.class);
        // The grid without the phone animation (any fromWhich other than 0).
        intent.putExtra("fromWhich", 1);
    }
}
