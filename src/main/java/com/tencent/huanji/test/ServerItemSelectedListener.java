/*
 * Handles a pick in the server list of the settings screen. It always records the position. Only
 * when the position differs from the stored environment index does it save it, refresh the label
 * and notify the activity.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.Global;

/** Stores the chosen environment (Global.getHost follows it) and announces the change. */
class ServerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ServerAdressSettingActivity activity;

    ServerItemSelectedListener(ServerAdressSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Kept even when unchanged, so the activity always knows the shown position.
        activity.selectedServerIndex = position;
        if (position == AppConfig.getInstance().getEnvIndex()) {
            // A Spinner also reports its initial selection when it is laid out; this return keeps
            // that report from counting as a change.
            return;
        }
        AppConfig.getInstance().setEnvIndex(position);
        activity.serverNameText.setText("当前：" + Global.getEnvName());
        activity.notifyServiceChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
