/*
 * Drives the transfer screen. onCreate registers the activity as the switch manager's state
 * listener, which onDestroy removes, and on the new phone alone it starts receiving. Session
 * callbacks are posted to the main handler, where they refresh the adapter. onTransferFinished
 * sets transferFinished; checkFinished then waits out any restore still running before
 * showTransferFinishedState opens the finish screen, with finishShown making sure that happens
 * once. Back, the title back and the footer all open the same abort dialog and differ only in the
 * statPrefix they set for reporting. A link lost before the end starts SessionCloseTask.
 */
package com.tencent.huanji.activity;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.adapter.TransferAdapter;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.ItemState;
import com.tencent.huanji.switchphone.ItemStateListener;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.switchphone.TransferProgress;
import com.tencent.huanji.utils.FeedbackUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The transfer screen of both phones (extra phone_type_key: 1 new phone receiving, with
 * phone_name_key the sender's name; 2 old phone sending): one row per type with its state, the
 * total progress, the abort dialog, the default-SMS request while SMS are restored, and the link
 * lost tip. When every type is done (received and restored) it opens the finish screen. The
 * switch session calls back on worker threads; everything is handled on the main thread.
 */
public class TransferActivity extends BaseActivity implements ItemStateListener, TitleActionListener, View.OnClickListener {
    /**
     * Request code of the default-SMS request; onActivityResult matches it so it can tell the
     * session to go on with SMS.
     */
    static final int REQUEST_DEFAULT_SMS = 1301;
    /** Slot prefix of the dialogs' clicks: "01_" abort from the footer, "02_" back, "03_" link lost. */
    String statPrefix = "01_";
    /**
     * Holds 1 or 2 as read from phone_type_key. Any other value acts like the old phone where the
     * code tests == 1, and like the new phone where it tests == 2.
     */
    int phoneType;
    SwitchPhoneManager switchPhoneManager;
    long startTime;
    TransferAdapter adapter;
    /** The session has ended: what is left is the new phone's restore. */
    boolean transferFinished;
    /**
     * Set once the finish screen has been opened, so later item or finish callbacks cannot open it
     * a second time.
     */
    private boolean finishShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Defaults to 2 (the old phone) when the extra is missing.
        phoneType = getIntent().getIntExtra("phone_type_key", 2);
        startTime = System.currentTimeMillis();
        switchPhoneManager = SwitchPhoneManager.getInstance(this);
        WifiTransferTitleView titleView = (WifiTransferTitleView) findViewById(R.id.title_view);
        String phoneName = getIntent().getStringExtra("phone_name_key");
        // An empty or missing sender name falls back to the plain transferring title. A name such
        // as X gives transfer_receive_from formatted with X.
        titleView.setTitle(TextUtils.isEmpty(phoneName) ? getString(R.string.transfering)
                : getString(R.string.transfer_receive_from, phoneName));
        titleView.setListener(this);
        adapter = new TransferAdapter(this, phoneType);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        FooterView footerView = (FooterView) findViewById(R.id.footerview);
        footerView.updateContent(getString(R.string.transfer_cancel));
        footerView.setFooterOnClickListener(this);
        // Registered before receiving starts, so the callbacks from the very start of the session
        // reach this screen.
        switchPhoneManager.setStateListener(this);
        if (phoneType == 1) {
            switchPhoneManager.startReceiving();
        }
        FeedbackUtils.loadSound(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the manager stops calling back into a destroyed screen. Callbacks already
        // posted to the main handler can still run after this.
        switchPhoneManager.removeStateListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEFAULT_SMS) {
            // notifySms is called whatever the result code is, so refusing the request also lets
            // the session continue.
            switchPhoneManager.notifySms();
            adapter.notifyDataSetChanged();
        }
    }

    /** Asks the user to make this app the default SMS app; the answer comes to onActivityResult. */
    public static void requestDefaultSmsApp(Activity activity) {
        Intent intent;
        // API 29 and up asks for the SMS role through RoleManager. Older versions send
        // ACTION_CHANGE_DEFAULT naming this package.
        if (Build.VERSION.SDK_INT >= 29) {
            intent = activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, REQUEST_DEFAULT_SMS);
    }

    // the footer
    @Override
    public void onClick(View v) {
        // The prefix is set before the dialog opens, so the dialog's reports are tagged with the
        // footer's source.
        statPrefix = "01_";
        showAbortDialog();
    }

    @Override
    public void onBackPressed() {
        statPrefix = "02_";
        showAbortDialog();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onTryAgainClick() {
    }

    private void showAbortDialog() {
        AbortConfirmDialogInfo dialogInfo = new AbortConfirmDialogInfo(this);
        // The old phone (2) sees the send-abort text; every other type sees the receive-abort
        // text.
        dialogInfo.contentRes = getString(phoneType == 2 ? R.string.transfer_abort_send_confirm : R.string.transfer_abort_receive_confirm);
        dialogInfo.lBtnTxtRes = getString(R.string.transfer_abort_btn);
        dialogInfo.rBtnTxtRes = getString(R.string.transfer_continue_btn);
        DialogUtils.showTwoBtnDialog(this, dialogInfo);
    }

    /** Link lost or aborted by the other phone: the session is closed, then the tip is shown. */
    final void startSessionCloseTask() {
        // The close runs on a worker thread from TemporaryThreadManager, not on the main thread.
        TemporaryThreadManager.get().start(new SessionCloseTask(this));
    }

    /** One button: the new phone then shows what arrived, the old phone leaves. */
    final void showErrorDialog(String message) {
        // Both the button and a cancel report a slot under the current statPrefix and then leave
        // the same way.
        AppConst.OneBtnDialogInfo dialogInfo = new AppConst.OneBtnDialogInfo() {
            @Override
            public void onBtnClick() {
                report("001");
                leave();
            }

            @Override
            public void onCancell() {
                report("002");
                leave();
            }
        };
        dialogInfo.contentRes = message;
        dialogInfo.btnTxtRes = getString(R.string.common_dialog_i_know);
        // A touch outside does not close this dialog, so it only ends through the button or cancel
        // path, both of which leave the screen.
        dialogInfo.cancelOnTouchOutside = false;
        DialogUtils.showOneBtnDialog(this, dialogInfo);
    }

    private void leave() {
        // The new phone still goes through the finish screen to show what arrived; the old phone
        // simply closes.
        if (phoneType == 1) {
            showTransferFinishedState();
        } else {
            finish();
        }
    }

    private void report(String slot) {
        // The slot id is the prefix plus the click's code; for example, "01_" with "001" gives
        // "01_001".
        STInfoV2 stInfo = StPageInfoFactory.createSTInfo(this, 200);
        stInfo.slotId = statPrefix + slot;
        StReporter.report(stInfo);
    }

    /**
     * Types not done by now stay unfinished; opens the finish screen (the new phone's result per
     * type, the old phone's recycling page) once.
     */
    final void showTransferFinishedState() {
        if (finishShown) {
            return;
        }
        finishShown = true;
        for (SwitchItem item : adapter.getItems()) {
            ItemState state = switchPhoneManager.getItemState(item.type);
            // A missing state, or any status other than 2 or 3, is rewritten with
            // updateItemState(type, 0, 6) before the list redraws.
            if (state == null || (state.status != 2 && state.status != 3)) {
                switchPhoneManager.updateItemState(item.type, 0, 6);
            }
        }
        adapter.notifyDataSetChanged();
        // finish() after startActivity keeps this screen off the back stack, so back from the
        // finish screen does not return to the transfer.
        startActivity(new Intent(this, phoneType == 1 ? SwitchPhoneFinishActivityV2.class : RMDPhoneFinishActivityV2.class));
        finish();
    }

    /** After the session: done once no type is still being restored. */
    private void checkFinished() {
        // Returns at once before the session has ended or after the finish screen is shown, so
        // item callbacks that arrive early do nothing here.
        if (!transferFinished || finishShown) {
            return;
        }
        if (phoneType == 1) {
            adapter.checkRestoreFinish(0, false);
            for (SwitchItem item : adapter.getItems()) {
                ItemState state = switchPhoneManager.getItemState(item.type);
                // Any type still at status 1 or 7 defers the finish. A later onItemFinished calls
                // checkFinished again, which is how the screen leaves after the last restore.
                if (state != null && (state.status == 1 || state.status == 7)) {
                    return;
                }
            }
        }
        showTransferFinishedState();
    }

    private void onLinkLost() {
        // Link loss after the session has ended is ignored, since only the restore is left. A
        // finishing activity does not start a close either.
        if (!transferFinished && !isFinishing()) {
            startSessionCloseTask();
        }
    }

    private static void post(Runnable task) {
        // Every listener callback goes through here, so changes to the adapter and the views
        // always happen on the main thread.
        HandlerUtils.getMainHandler().post(task);
    }

    // ItemStateListener, called from the session's threads

    @Override
    public void onItemStarted(int itemID) {
        post(adapter::notifyDataSetChanged);
    }

    @Override
    public void onItemFinished(int itemID, boolean success) {
        post(() -> {
            adapter.notifyDataSetChanged();
            // Checked after every item, so the screen can leave as soon as the last remaining type
            // is finished.
            checkFinished();
        });
    }

    @Override
    public void onItemStopped(int itemID, boolean interrupted) {
        post(adapter::notifyDataSetChanged);
    }

    /** Old phone: the new phone has no room for the list; the select screen says so and the user picks less. */
    @Override
    public void onStatusMessage(String name) {
        post(() -> {
            // The select screen is reopened with no_space_key set, and this screen closes, which
            // sends the user back to choosing items.
            startActivity(new Intent(this, SelectItemsActivity.class).putExtra("no_space_key", true));
            finish();
        });
    }

    @Override
    public void onDisconnected() {
        post(this::onLinkLost);
    }

    @Override
    public void onProgressChanged(TransferProgress progress) {
        // The progress object is captured by the lambda; the adapter only sees it when the main
        // thread runs the post.
        post(() -> adapter.onProgressUpdate(progress));
    }

    @Override
    public void onTrafficChanged(ArrayList<SwitchItem> arrayList, HashMap<Integer, SwitchItem> trafficMap) {
    }

    @Override
    public void onItemsChanged(ArrayList<SwitchItem> arrayList, HashMap<Integer, SwitchItem> excChangedItems) {
    }

    @Override
    public void onTransferStarted() {
        post(adapter::notifyDataSetChanged);
    }

    @Override
    public void onTransferFinished() {
        post(() -> {
            // Set first, so that checkFinished below and any later callback know the session is
            // over.
            transferFinished = true;
            // the reminders of the settings screen (UserSettingAdapter), both on by default
            SharedPreferences settings = getSharedPreferences("usersettings", Context.MODE_PRIVATE);
            // Both keys default to true when they have never been set, so a fresh install vibrates
            // and rings.
            if (settings.getBoolean("bibrator", true)) {
                FeedbackUtils.vibrate(this, new long[]{0, 300, 200, 300});
            }
            if (settings.getBoolean("ringtone", true)) {
                FeedbackUtils.playSound();
            }
            // Progress is pinned at 100 and the restore begins for every adapter row before the
            // finish check runs.
            adapter.updateProgress(100);
            adapter.onStartRestore(adapter.getCount());
            checkFinished();
        });
    }

    @Override
    public void onRequestDefaultSms() {
        // Accepting opens the system default-SMS request, whose result reaches onActivityResult.
        // Cancelling calls notifySms directly, so the session goes on either way.
        AppConst.OneBtnDialogInfo dialogInfo = new AppConst.OneBtnDialogInfo() {
            @Override
            public void onBtnClick() {
                requestDefaultSmsApp(TransferActivity.this);
            }

            @Override
            public void onCancell() {
                switchPhoneManager.notifySms();
            }
        };
        dialogInfo.titleRes = getString(R.string.set_default_sms_app_title);
        dialogInfo.contentRes = getString(R.string.set_default_sms_app_tips);
        dialogInfo.btnTxtRes = getString(R.string.transfer_set_default_sms_btn);
        dialogInfo.cancelOnTouchOutside = false;
        // The dialog is posted like the other callbacks, since this one can arrive on a session
        // thread.
        post(new DialogShowRunnable(this, dialogInfo));
    }

    @Override
    public void onCancelled() {
        // A cancel from the session is treated exactly like a disconnect.
        post(this::onLinkLost);
    }
}
