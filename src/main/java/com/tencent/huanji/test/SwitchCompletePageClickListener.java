/*
 * Debug button that starts SwitchPhoneFinishActivityV2 through ScreenClickListener.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.SwitchPhoneFinishActivityV2;

class SwitchCompletePageClickListener extends ScreenClickListener {
    SwitchCompletePageClickListener(DebugActivity activity) {
        super(activity, SwitchPhoneFinishActivityV2.class);
    }
}
