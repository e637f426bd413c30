/*
 * Provides the common lifecycle behaviour that the app's activities inherit. It keeps AstApp's
 * current-activity pointer and foreground flag up to date as activities are created, resumed,
 * paused and destroyed. It listens for an app-wide exit broadcast for as long as the activity
 * exists. It builds and reports page statistics from the launching intent, and forwards permission
 * results to PermissionManager. It saves the global phone status across process restarts and gives
 * subclasses styled Snackbar helpers and list-slot exposure reporting. One static main-looper
 * handler is shared by every instance, so pause and resume messages from different activities act
 * on the same queue.
 */
package com.tencent.huanji.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.params.DownloadIntentKeys;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STExternalInfo;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.IntentUtils;
import com.tencent.huanji.utils.StringUtils;

import java.util.List;

public class BaseActivity extends Activity {
    /**
     * onCreate builds its IntentFilter from the same literal rather than from this constant, so
     * the two must be changed together.
     */
    public static final String INTENT_ACTION_EXIT_APP = "com.tencent.huanji.action.EXIT_APP";
    protected STPageInfo stPageInfo;
    public STExternalInfo stExternalInfo;
    protected String fromPackage;
    protected boolean isFromPush;
    /**
     * Static and bound to the main looper, so a message queued by one activity's onPause can be
     * removed by the next activity's onResume.
     */
    protected static Handler mMainHandler;
    public Dialog mDialog;
    public static final String PARAM_KEY_FROM_PAGE = "com.tencent.huanji.key.PAGE_FROM";
    public static final String PARAMS_PRE_ACTIVITY_PUSH_INFO = "preActivityPushInfo";
    public static final String PARAMS_PRE_ACTIVITY_TAG_NAME = "preActivityTagName";
    public static final String PARAMS_PRE_ACTIVITY_SLOT_TAG_NAME = "preActivitySlotTagName";
    private static final String PHONE_STATUS = "PhoneStatus";
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    public BroadcastReceiver mExitAppReceiver;
    /**
     * Number of leading list rows that appExposure leaves out of slot numbering; it starts at 0,
     * so slot numbers follow positions directly unless it is changed.
     */
    private int nonSimpleAppModelCount;
    private static boolean isFromAction;
    /**
     * onPause and onResume use the literal 10086, which equals this value, as the message what.
     */
    public static final int CHECK_APP_GO_BACKGROUND = 10086;
    public static final String APP_LIST_SLOT_BASE = "04_";

    public BaseActivity() {
        super();
        this.stPageInfo = new STPageInfo();
        this.stExternalInfo = new STExternalInfo();
        this.fromPackage = "";
        this.isFromPush = false;
        this.mExitAppReceiver = new ExitAppReceiver(this);
        this.nonSimpleAppModelCount = 0;
        return;
    }

    static {
        BaseActivity.mMainHandler = new MainHandler(Looper.getMainLooper());
        BaseActivity.isFromAction = false;
    }

    /**
     * Finishes the activity unless it is already finishing, so a repeated exit request does
     * nothing.
     */
    protected void onAppExit(Intent intent) {
        if (!this.isFinishing()) {
            this.finish();
        }

        return;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set here and again in onResume, so the pointer follows whichever activity was most
        // recently created or brought to the front.
        AstApp.setCurrentActivity(this);
        this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        // Activities only react to this action with the DEFAULT category; a broadcast from
        // elsewhere in the app ends every live BaseActivity.
        IntentFilter filter = new IntentFilter("com.tencent.huanji.action.EXIT_APP");
        filter.addCategory("android.intent.category.DEFAULT");
        try {
            // From API 33 a context-registered receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps the exit broadcast limited to this app.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                this.registerReceiver(this.mExitAppReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(this.mExitAppReceiver, filter);
            }
        } catch (Exception e) {
        }

        // The previous page id and slot tag are read from the intent before the exposure report is
        // built; subclasses that return false from activityNeedAutoExposure report on their own.
        this.buildPreActivityPageInfo();
        if (this.activityNeedAutoExposure()) {
            this.activityExposureReport();
        }

        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A background check is queued 100 ms after each pause. If another activity resumes within
        // that time it removes the message, so only a pause with no following resume reaches the
        // handler.
        mMainHandler.sendEmptyMessageDelayed(10086, 100);
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels any check queued by this activity's or a previous activity's pause.
        mMainHandler.removeMessages(10086);
        this.setFront();
        AstApp.setCurrentActivity(this);
        return;
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures are swallowed so that a receiver whose registration failed in onCreate does
            // not crash teardown.
            this.unregisterReceiver(this.mExitAppReceiver);
        } catch (Exception e) {
        }

        // Cleared only if the pointer still refers to this activity; a newer activity that has
        // already set itself is left in place.
        if (AstApp.getCurrentActivity() == this) {
            AstApp.setCurrentActivity(null);
        }

        super.onDestroy();
        return;
    }

    @Override
    public void onBackPressed() {
        // Exceptions thrown by the framework's back handling are swallowed, so a back press never
        // crashes the activity.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }

        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setDialog(Dialog dialog) {
        // Null is ignored, so this method cannot clear an existing dialog.
        if (dialog != null) {
            this.mDialog = dialog;
        }

        return;
    }

    protected void activityExposureReport() {
        StReporter.report(this.getActivityStatInfo());
        return;
    }

    /**
     * Builds page info for this activity with the value 100 and attaches the external caller info;
     * it returns null if the factory returns null.
     */
    protected STInfoV2 getActivityStatInfo() {
        STInfoV2 info = StPageInfoFactory.buildStInfo(this, 100);
        if (info != null) {
            info.setExternalInfo(this.stExternalInfo);
        }

        return info;
    }

    public void setActivityStatus(String status, String extra) {
        // The status string is only stored here and is picked up by whatever later reads
        // stPageInfo.
        this.stPageInfo.status = STStateUtil.buildStatus(status, extra);
        return;
    }

    public int getActivityPageId() {
        return 2000;
    }

    public int getActivityPrePageId() {
        return this.stPageInfo.prePageId;
    }

    protected boolean activityNeedAutoExposure() {
        return true;
    }

    public STPageInfo getStPageInfo() {
        // Refreshes both ids from the overridable getters on every call, so subclasses that
        // override them, such as BrowserActivity, are reflected.
        this.stPageInfo.pageId = this.getActivityPageId();
        this.stPageInfo.prePageId = this.getActivityPrePageId();
        return this.stPageInfo;
    }

    protected void buildPreActivityPageInfo() {
        // The integer under "preActivityTagName" becomes the previous page id and defaults to
        // 2000, which is this class's own page id.
        this.stPageInfo.prePageId = IntentUtils.getIntExtra(this.getIntent(), "preActivityTagName", 2000);
        this.stPageInfo.prePageSlotTag = IntentUtils.getStringExtra(this.getIntent(), "preActivitySlotTagName");
        return;
    }

    private void parseBaseIntent() {
        Bundle extras = IntentUtils.getExtras(this.getIntent());
        if (extras != null) {
            this.isFromPush = extras.getBoolean(DownloadIntentKeys.KEY_FROM_PUSH);
            this.fromPackage = extras.getString(DownloadIntentKeys.KEY_PACKAGE_NAME);
            if (!BaseActivity.isFromAction) {
                BaseActivity.isFromAction = extras.getBoolean(DownloadIntentKeys.KEY_FROM_ACTION);
            }

            this.parseStatParame(extras);
        }

        return;
    }

    private void parseStatParame(Bundle extras) {
        if (extras != null) {
            this.stExternalInfo.scene = extras.getString(DownloadIntentKeys.KEY_SCENE);
            this.stExternalInfo.sourceScene = extras.getString(DownloadIntentKeys.KEY_SOURCE_SCENE);
            this.stExternalInfo.callerPackageName = extras.getString(DownloadIntentKeys.KEY_PACKAGE_NAME);
            this.stExternalInfo.callerVersionCode = extras.getString(DownloadIntentKeys.KEY_CALLER_VERSION_CODE);
            this.stExternalInfo.via = extras.getString(DownloadIntentKeys.KEY_CALLER_VIA);
            this.stExternalInfo.traceId = extras.getString(DownloadIntentKeys.KEY_TRACE_ID);
        }

        return;
    }

    protected void setFront() {
        // Called on every resume, so returning to any activity marks the app as foreground again.
        AstApp.getInstance().setForeground(true, 0);
        AstApp.getInstance().getMainHandler().sendEmptyMessage(1038);
        return;
    }

    protected static void checkAppIsGoBackground() {
        try {
            // A non-zero result means GET_TASKS was not granted (PERMISSION_GRANTED is 0); then,
            // or if the check throws, the foreground flag is left unchanged.
            if (AstApp.getInstance().checkCallingOrSelfPermission("android.permission.GET_TASKS") != 0) {
                return;
            }
        } catch (Throwable e) {
            return;
        }

        // Asks for at most one running task, the top one, and treats the app as background when
        // that task's top activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) AstApp.getInstance().getApplicationContext().getSystemService("activity")).getRunningTasks(1);
        if (runningTasks != null && !runningTasks.isEmpty()) {
            if (!runningTasks.get(0).topActivity.getPackageName().equals(AstApp.getInstance().getPackageName())) {
                AstApp.getInstance().setForeground(false, 0);
            }
            else {
                AstApp.getInstance().setForeground(true, 0);
            }
        }

        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to PermissionManager after the framework has handled it, so
        // permission flows that start from any activity are completed.
        PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        return;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        return;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            // A NoClassDefFoundError from the framework's state saving is logged and the phone
            // status is still written.
            super.onSaveInstanceState(bundle);
        }
        catch(NoClassDefFoundError e) {
            e.printStackTrace();
        }

        if (bundle != null) {
            // Stored as the enum ordinal and turned back into an enum through
            // PhoneStatus.fromValue on restore.
            bundle.putInt("PhoneStatus", Global.getPhoneStatus().ordinal());
        }

        return;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            int status = bundle.getInt("PhoneStatus", -1);
            // Only positive values are applied: a missing key (-1) and ordinal 0 both leave the
            // global status unchanged.
            if (status > 0) {
                Global.setPhoneStatus(Global.PhoneStatus.fromValue(status));
            }
        }

        return;
    }

    protected Snackbar snackBarCreateAndShow(int viewId, int textResId, int duration) {
        // Snackbar.make finds a suitable parent by walking up from the given view, so viewId must
        // exist in the current layout.
        Snackbar snackbar = Snackbar.make(this.findViewById(viewId), textResId, duration);
        View view = snackbar.getView();
        if (view != null) {
            view.setBackgroundColor(this.getResources().getColor(R.color.footer_extra_bgcolor));
            // snackbar_text is the message view inside the Snackbar layout; its size is set to 12,
            // which TextView reads as sp.
            TextView textView = (TextView)view.findViewById(R.id.snackbar_text);
            textView.setTextColor(this.getResources().getColor(R.color.connect_progress_text_light));
            textView.setTextSize(12f);
        }

        snackbar.show();
        return snackbar;
    }

    protected Snackbar snackBarCreateAndShow(int viewId, int textResId, int duration, int actionResId, View.OnClickListener listener) {
        // Same styling as the overload above, plus an action whose button gets a selector
        // background and a text colour.
        Snackbar snackbar = Snackbar.make(this.findViewById(viewId), textResId, duration).setAction(actionResId, listener);
        View view = snackbar.getView();
        if (view != null) {
            view.setBackgroundColor(this.getResources().getColor(R.color.footer_extra_bgcolor));
            TextView textView = (TextView)view.findViewById(R.id.snackbar_text);
            textView.setTextColor(this.getResources().getColor(R.color.connect_progress_text_light));
            textView.setTextSize(12f);
            ((Button)view.findViewById(R.id.snackbar_action)).setBackgroundResource(R.drawable.snackbar_btn_selector);
        }

        snackbar.setActionTextColor(this.getResources().getColor(R.color.footer_extra_txtcolor));
        snackbar.show();
        return snackbar;
    }

    public String getListSlotId(String slotBase, int position) {
        // Slot numbers are 1-based: position 0 gives slotBase followed by formatThreeDigits(1).
        return slotBase + StringUtils.formatThreeDigits(position + 1);
    }

    public STInfoV2 appExposure(SimpleAppModel model, int position) {
        STInfoV2 info;
        if (model == null) {
            info = StPageInfoFactory.buildStInfo(this, 100);
        }
        else {
            // Positions at or past nonSimpleAppModelCount are renumbered from that offset; with an
            // offset of 2, position 5 becomes slot index 3, that is slot number 4.
            String slotId = position >= this.nonSimpleAppModelCount ? this.getListSlotId("04_", position - this.nonSimpleAppModelCount) : this.getListSlotId("04_", position);
            if (!(this instanceof BaseActivity)) {
                info = StPageInfoFactory.buildStInfo(this, 100);
                return info;
            }

            // Only a non-null model produces an app-level record, and only that record is reported
            // here; a null model returns plain page info without reporting.
            info = StPageInfoFactory.buildAppStInfo(this, model, slotId, 100, null);
            StReporter.report(info);
        }

        return info;
    }
}
