/*
 * Debug entry that opens UCAboutActivity through ScreenClickListener.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.UCAboutActivity;

class AboutPageClickListener extends ScreenClickListener {
    AboutPageClickListener(DebugActivity activity) {
        super(activity, UCAboutActivity.class);
    }
}
