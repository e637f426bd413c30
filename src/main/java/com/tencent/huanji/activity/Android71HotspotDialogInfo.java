/*
 * Dialog for the hotspot step: the right button sends the user to the system settings, and left or
 * cancel leave the connect screen.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.provider.Settings;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;

/** The system will not open the hotspot for the app: the right button opens the hotspot settings; the state is read back on return. */
class Android71HotspotDialogInfo extends TwoBtnDialogInfo {
    final NewPhoneConnectActivity activity;

    Android71HotspotDialogInfo(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightBtnClick() {
        // Clears the shown flag so the dialog can appear again, and marks that the hotspot must be
        // restarted.
        activity.hotspotDialogShown = false;
        activity.needHotspotRestart = true;
        Intent intent = new Intent("android.settings.TETHER_SETTINGS");
        // Falls back to the wireless settings when no activity handles the tether action, so
        // startActivity is not handed an intent nothing can open.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onLeftBtnClick() {
        activity.exitConnect();
    }

    @Override
    public void onCancell() {
        activity.exitConnect();
    }
}
