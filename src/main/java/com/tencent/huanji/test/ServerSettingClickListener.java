/*
 * Debug button that opens ServerAdressSettingActivity.
 */
package com.tencent.huanji.test;

class ServerSettingClickListener extends ScreenClickListener {
    ServerSettingClickListener(DebugActivity activity) {
        super(activity, ServerAdressSettingActivity.class);
    }
}
