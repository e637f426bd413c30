/*
 * Debug button that starts UCSettingActivity through the shared ScreenClickListener intent.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.UCSettingActivity;

class SettingsPageClickListener extends ScreenClickListener {
    SettingsPageClickListener(DebugActivity activity) {
        super(activity, UCSettingActivity.class);
    }
}
