/*
 * Routes system and app-defined broadcasts to the matching WiseDownloadManager callbacks by
 * switching on the intent's action string.
 */
package com.tencent.huanji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.huanji.module.wisedownload.WiseDownloadManager;

/**
 * Battery, screen and user-present broadcasts, and the wise download's own actions (time point,
 * download result, network), passed to the wise download manager.
 */
public class PhoneStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All routing is in handleAction, which is public, so code can pass an intent through it
        // directly without sending a broadcast.
        handleAction(intent);
    }

    public void handleAction(Intent intent) {
        WiseDownloadManager manager = WiseDownloadManager.instance;
        String action = intent == null ? null : intent.getAction();
        // With no manager instance yet, or no action, the broadcast is dropped, not queued for
        // later.
        if (manager == null || action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_BATTERY_CHANGED:
                // The four system actions hand the intent on so the manager can read its extras;
                // the custom actions call methods with no arguments.
                manager.onBatteryChanged(intent);
                break;
            case Intent.ACTION_SCREEN_ON:
                manager.onScreenOn(intent);
                break;
            case Intent.ACTION_SCREEN_OFF:
                manager.onScreenOff(intent);
                break;
            case Intent.ACTION_USER_PRESENT:
                manager.onUserPresent(intent);
                break;
            // Custom actions match by exact string, so a sender must use these literals as the
            // action.
            case "ACTION_ON_TIME_POINT":
                manager.onTimePoint();
                break;
            case "ACTION_ON_DOWNLOAD_SUCC":
                manager.onDownloadSucc();
                break;
            case "ACTION_ON_DOWNLOAD_FAIL":
                manager.onDownloadFail();
                break;
            case "ACTION_ON_CONNECTED":
                manager.onConnect();
                break;
            case "ACTION_ON_DISCONNECTED":
                manager.onDisconnect();
                break;
            case "ACTION_ON_CONNECTIVITY_CHANGE":
                manager.onConnectChanged();
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }
}
