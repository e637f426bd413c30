/*
 * Listener the switch-phone manager calls as the old phone links to the new one. connect arms a 60
 * s timeout on the UI handler and joins the network on a worker thread. Later callbacks move
 * activity.connectState to 3 when space is checked, 5 when the access point is joined, 4 on
 * failure and 6 once paired. Failure and pairing callbacks remove message 2, so the timeout cannot
 * raise a second failure afterwards.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;
import com.tencent.huanji.switchphone.ItemChangeListener;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

/** Old phone: joins the new phone's hotspot, retries a failed link up to three times, opens the select screen once paired. */
class ConnectItemChangeListener implements ItemChangeListener {
    /** Without pairing by then the connect counts as failed. */
    static final long CONNECT_TIMEOUT_MS = 60000L;
    final ConnectActivity activity;

    ConnectItemChangeListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void connect(final String ssid, final String pwd) {
        // Removing first keeps one pending timeout, so a retry restarts the 60 s instead of
        // stacking timers.
        activity.uiHandler.removeMessages(2);
        activity.uiHandler.sendEmptyMessageDelayed(2, CONNECT_TIMEOUT_MS);
        // Runs on a worker thread, so the callback's thread is not held while the network is
        // joined.
        TemporaryThreadManager.get().start(() -> SwitchPhoneManager.getInstance(activity).connect(ssid, pwd));
    }

    @Override
    public void onConnectApResult(boolean succ) {
        if (succ) {
            activity.connectState = 5;
            // Reports the join with the duration transferStartTime minus sEngineConnectTime, plus
            // the total retry count.
            ActionStatUtils.report("OldPhone_ConnectAp", true, SwitchPhoneManager.transferStartTime - SwitchPhoneManager.sEngineConnectTime,
                    new String[] { "ok", String.valueOf(activity.totalRetryCount) });
        } else if (activity.connectState != 6) {
            // For example, failures with retryCount 0, 1 and 2 retry, and the one at 3 ends in the
            // failure dialog.
            if (activity.retryCount < 3) {
                activity.retryConnect();
            } else {
                activity.uiHandler.removeMessages(2);
                activity.connectState = 4;
                activity.showConnectFailedDialog();
            }
        }
    }

    @Override
    public void onUserInfoReceived(UserInfo userInfo) {
        // Pairing is done: the timeout is cancelled, and state 6 also makes later link failures
        // and ConnectUiHandler's timeout do nothing.
        activity.uiHandler.removeMessages(2);
        activity.connectState = 6;
        activity.phoneName = userInfo.deviceName;
        // Stored in the manager before goToSelectItems, so the user info is already set when the
        // next screen opens.
        SwitchPhoneManager.getInstance(activity).setUserInfo(userInfo);
        ActionStatUtils.report("OldPhone_Build_Conversation", true, System.currentTimeMillis() - SwitchPhoneManager.transferStartTime,
                new String[] { "ok" });
        activity.goToSelectItems();
    }

    @Override
    public void onOtherPhoneConnected() {
        activity.uiHandler.removeMessages(2);
        // Another phone holds the link, so the state becomes failed and a tip is shown.
        activity.connectState = 4;
        activity.showTipDialog(activity.getString(R.string.has_other_phone_connected));
    }

    @Override
    public void onSpaceChecked(String name, boolean success) {
        if (success) {
            activity.connectState = 3;
        } else {
            // On failure connectState keeps its previous value.
            ConnectActivity.showNoSpaceDialog(activity);
        }
    }

    @Override
    public void onCreateApResult(boolean succ) {
        if (!succ) {
            activity.showCreateHotspotFailedDialog();
        }
    }

    @Override
    public void onDisconnected(String errorInfo) {
        // No dialog once the activity is finishing, so a disconnect caused by leaving shows
        // nothing on a closing screen.
        if (!activity.isFinishing()) {
            activity.showConnectFailedDialog();
        }
    }

    @Override
    public void onApInfoReceived(String name, String path) {
    }

    @Override
    public void onUserListReceived(ArrayList<UserInfo> list) {
    }

    @Override
    public void onSwitchListReceived() {
    }

    @Override
    public void onPathReceived(String name, String path) {
    }
}
