/*
 * Turns connection events from SwitchPhoneManager into changes on NewPhoneConnectActivity, for the
 * NEW_PHONE status and for the others. Several handlers first check Global.getPhoneStatus or
 * activity.phoneType to decide whether an event applies. They then update the activity's
 * connectState and flags and report stats through ActionStatUtils. They either start a Runnable
 * through TemporaryThreadManager or post RefreshQrCodeTask to HandlerUtils' handler. Failures end
 * in a dialog or in a retry limited by counters kept on the activity. This class holds no state of
 * its own; the activity's fields are the shared state.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst.OneBtnDialogInfo;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.ItemChangeListener;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.wifi.HotspotUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

class PhoneConnectCallback implements ItemChangeListener {
    /**
     * Holds the state the handlers change; every Runnable created here reaches it through
     * owner.activity.
     */
    final NewPhoneConnectActivity activity;

    PhoneConnectCallback(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApInfoReceived(String name, String path) {
        // Ignored on NEW_PHONE or for a null name. The converted SSID is stored as both ssid and
        // connectUrlPrefix, but ConnectApTask receives the raw name and path.
        if (Global.getPhoneStatus() == Global.PhoneStatus.NEW_PHONE || name == null) {
            return;
        }
        activity.ssid = HotspotUtils.convertSsid(name);
        activity.connectUrlPrefix = activity.ssid;
        TemporaryThreadManager.get().start(new ConnectApTask(this, name, path));
    }

    @Override
    public void onUserInfoReceived(UserInfo userInfo) {
        // Only for statuses other than NEW_PHONE. Clears qrCodeRecognized, removes pending handler
        // messages with what 2, sets connectState 6, stores the user info and reports the time
        // elapsed since transferStartTime.
        if (Global.getPhoneStatus() != Global.PhoneStatus.NEW_PHONE) {
            activity.qrCodeRecognized = false;
            activity.uiHandler.removeMessages(2);
            activity.connectState = 6;
            SwitchPhoneManager.getInstance(activity).setUserInfo(userInfo);
            ActionStatUtils.report("OldPhone_Build_Conversation", true, System.currentTimeMillis()
                    - SwitchPhoneManager.transferStartTime,
                    new String[] { "ok" });
        }
    }

    @Override
    public void onConnectApResult(boolean succ) {
        if (Global.getPhoneStatus() == Global.PhoneStatus.NEW_PHONE) {
            return;
        }
        if (succ) {
            // The duration reported on success is transferStartTime minus sEngineConnectTime, not
            // the current time, sent together with totalRetryCount.
            activity.connectState = 5;
            ActionStatUtils.report("OldPhone_ConnectAp", true,
                    SwitchPhoneManager.transferStartTime
                            - SwitchPhoneManager.sEngineConnectTime,
                    new String[] { "ok", String.valueOf(activity.totalRetryCount) });
        } else {
            // Gives up and asks for a rescan after three retries, or when the engine is connecting
            // yet idle; otherwise it retries.
            if (activity.connectRetryCount >= 3
                    || (SwitchPhoneManager.getInstance(activity).isEngineConnecting() && SwitchPhoneManager
                            .getInstance(activity).isEngineIdle())) {
                activity.qrCodeRecognized = false;
                activity.scannedQrCode = null;
                activity.uiHandler.removeMessages(2);
                activity.showRescanDialog();
            } else {
                // Example: connectRetryCount 2 with an engine that is not idle reaches here; at 3
                // the rescan branch above is taken.
                TemporaryThreadManager.get().start(new RetryConnectTask(this));
            }
        }
    }

    @Override
    public void onUserListReceived(ArrayList<UserInfo> list) {
        // Ignored when phoneType is 2. In connectState 2 or 3, a null or empty list counts as a
        // lost link: DisconnectTask releases the manager and the activity finishes. Otherwise a
        // non-empty list sets state 2 and an empty one sets state 1, and showConnectFinished runs
        // in both cases. Example: state 0 with an empty list gives state 1.
        if (activity.phoneType == 2) {
            return;
        }
        if ((activity.connectState == 2 || activity.connectState == 3)
                && (list == null || list.size() == 0)) {
            TemporaryThreadManager.get().start(new DisconnectTask(this));
            activity.finish();
        } else {
            if (list != null && list.size() > 0) {
                activity.connectState = 2;
                ActionStatUtils.report("NewPhone_LinkSuccess", true,
                        new String[] { "ok" });
                // Only the first user in the list is adopted.
                UserInfo userInfo = list.get(0);
                SwitchPhoneManager.getInstance(activity).setUserInfo(userInfo);
            } else {
                activity.connectState = 1;
            }
            activity.showConnectFinished();
        }
    }

    @Override
    public void onSwitchListReceived() {
        // The transfer check runs first. The count of the type-16 item goes to StReporter under
        // slot 04_001 and to ActionStatUtils only when getItem(16) returns an item.
        activity.checkAndStartTransfer();
        SwitchItem item = SwitchPhoneManager.getInstance(activity).getItem(16);
        if (item != null) {
            STInfoV2 sti = StPageInfoFactory.createInfo(activity, 100);
            sti.slotId = "04_001";
            sti.extraData = String.valueOf(item.count);
            StReporter.report(sti);
            ActionStatUtils.report("NewPhone_ReceivedApkCount", true, new String[] { String.valueOf(item.count) });
        }
    }

    @Override
    public void onSpaceChecked(String name, boolean success) {
        // Success sets connectState 3. Failure clears permissionRequested, shows the low-storage
        // dialog and reports it.
        if (success) {
            activity.connectState = 3;
        } else {
            activity.permissionRequested = false;
            activity.showLowStorageDialog();
            ActionStatUtils.report("OldPhone_NoEnoughSpace");
        }
    }

    @Override
    public void onPathReceived(String name, String path) {
        // The path is stored in every case. With a scanned QR code it is sent on; otherwise only
        // connectState changes, to 8.
        activity.receivedPath = path;
        if (activity.scannedQrCode != null) {
            SwitchPhoneManager.getInstance(activity).sendPath(path);
        } else {
            activity.connectState = 8;
        }
    }

    @Override
    public void onOtherPhoneConnected() {
        // The dialog blocks its caller, and OtherPhoneDialogInfo finishes the activity on either
        // button press or cancel.
        OneBtnDialogInfo dialog = new OtherPhoneDialogInfo(this);
        dialog.contentRes = activity.getString(R.string.has_other_phone_connected);
        dialog.btnTxtRes = activity.getString(R.string.common_dialog_i_know);
        dialog.blockCaller = true;
        DialogUtils.showOneBtnDialog(activity, dialog);
    }

    @Override
    public void onCreateApResult(boolean succ) {
        // Success posts the QR refresh to HandlerUtils' handler and reports the time since
        // sHotPointOpenTime along with errorCount. On failure, an active Wi-Fi AP leads to the
        // hotspot guide. Otherwise retryCount values 0 to 2 start RetryCreateApTask, which
        // increments it when the engine isn't started. So with retryCount at 2, one more retry
        // makes it 3, and the next failure shows the fail dialog.
        if (succ == true) {
            HandlerUtils.getHandler().post(new RefreshQrCodeTask(this));
            ActionStatUtils.report("NewPhone_CreateAp", true, System.currentTimeMillis()
                    - SwitchPhoneManager.sHotPointOpenTime,
                    new String[] { String.valueOf(activity.errorCount) });
        } else {
            boolean switchEngineOn = SwitchPhoneManager.getInstance(AstApp.getApp()).isWifiApActive();
            if (switchEngineOn == true) {
                activity.showAndroid71HotspotGuide();
            } else {
                if (activity.retryCount < 3) {
                    TemporaryThreadManager.get().start(new RetryCreateApTask(this));
                } else {
                    activity.showCreateHotspotFailDialog();
                }
            }
        }
    }

    @Override
    public void connect(String ssid, String pwd) {
        // Starts the same ConnectApTask as onApInfoReceived, but with no status check and without
        // touching ssid.
        TemporaryThreadManager.get().start(new ConnectApTask(this, ssid, pwd));
    }

    @Override
    public void onDisconnected(String errorInfo) {
        // Reacts only in connectState 2 or 3. It releases the manager before showing a blocking
        // dialog, and ConnectLostDialogInfo finishes the activity when that dialog is dismissed.
        if (activity.connectState == 2 || activity.connectState == 3) {
            SwitchPhoneManager.getInstance(activity).release();

            OneBtnDialogInfo dialogInfo = new ConnectLostDialogInfo(this);
            dialogInfo.contentRes = "旧机已断开连接";
            dialogInfo.btnTxtRes = activity.getString(R.string.common_dialog_i_know);
            dialogInfo.blockCaller = true;
            DialogUtils.showOneBtnDialog(activity, dialogInfo);
        }
    }

}
