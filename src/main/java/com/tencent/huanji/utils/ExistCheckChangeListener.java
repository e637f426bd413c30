/*
 * Each time the check box is toggled, writes its new state to AppConfig under
 * "key_exist_check_enabled", so the choice outlives the dialog.
 */
package com.tencent.huanji.utils;

import android.widget.CompoundButton;

import com.tencent.huanji.AppConfig;

/**
 * Remembers the exit dialog's check box (AppConfig.isExistCheckEnabled).
 */
class ExistCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.getInstance().set("key_exist_check_enabled", isChecked);
    }
}
