/*
 * Writes a switch's new state to shared preferences under a key chosen by the row position. It
 * also builds a statistics record whose slot id comes from that same position.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.view.View;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.stat.ExposableCheckListener;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

/**
 * Stores the vibration (row 0) and ringing (row 1) switches in the "usersettings" prefs.
 */
class UserSettingSwitchListener extends ExposableCheckListener {
    final UserSettingAdapter adapter;
    final int position;

    UserSettingSwitchListener(UserSettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onViewChecked(View v, boolean isChecked) {
        // Only rows 0 and 1 have keys; any other position writes nothing.
        String key = position == 0 ? "bibrator" : position == 1 ? "ringtone" : null;
        if (key != null) {
            // apply() commits to memory at once and writes to disk in the background, so later
            // reads already see the new value.
            AstApp.self().getSharedPreferences("usersettings", Context.MODE_PRIVATE).edit().putBoolean(key, isChecked).apply();
        }
    }

    @Override
    public STInfoV2 getStInfo(View v) {
        STInfoV2 info = StPageInfoFactory.buildStInfo(v.getContext(), 200);
        // The slot id is "01_00" followed by position + 1. For example, row 0 gives "01_001" and
        // row 1 gives "01_002". From row 9 on, the id is one digit longer, such as "01_0010".
        info.slotId = "01_00" + (position + 1);
        return info;
    }
}
