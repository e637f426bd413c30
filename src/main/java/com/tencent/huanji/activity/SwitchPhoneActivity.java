/*
 * Runs the main screen where the user picks the old or the new phone, with a side drawer that
 * holds a user-center list and a download-center entry. onCreate builds the views, starts report
 * timers and background tasks, and registers for UI events and network changes; onDestroy undoes
 * these registrations and releases the switch-phone manager. A set of static helpers reads and
 * writes one private preferences file, which stores prompt flags and the last chosen phone type.
 * initViews reads that phone type to preselect a choice and to enable or disable the footer
 * button. The back key either closes the drawer or needs two presses within two seconds to exit.
 */
package com.tencent.huanji.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.adapter.UserCenterAdapter;
import com.tencent.huanji.adapter.UserCenterItem;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.event.EventController;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.manager.ApkUpdateManager;
import com.tencent.huanji.manager.NetworkMonitor.ConnectivityChangeListener;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.GetRecyclingPoInfoEngine;
import com.tencent.huanji.module.timer.job.STInstallRepairReportTimerJob;
import com.tencent.huanji.module.timer.job.STReportTimerJob;
import com.tencent.huanji.module.wisedownload.WiseDownloadManager;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoResponse;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.FunctionUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.ArrayList;

/**
 * 换机“主界面”
 *
 */
public class SwitchPhoneActivity extends BaseActivity implements UIEventListener, ConnectivityChangeListener {

    private static final String TAG = "NewSwitchPhoneActivity";

    /**
     * Single preferences file shared by every static preference helper below, so
     * clearSharedPreferences wipes the prompt flags and the stored phone type together.
     */
    private static final String PREF_FILE_NAME = "sp_config";

    /** 是否已经进行了换机提示 */
    public static final String KEY_HAS_HOME_PROMPT = "has_home_prompt";

    /** 是否已经进行了UC一键换机提示 */
    public static final String KEY_HAS_UC_RECOVERY_PROMPT = "uc_has_recovery_prompt";
    /** 到达主页要进行提示，标记主页上提示是否弹出 */
    public static final String KEY_IS_HOME_PROMPT_SHOW = "is_home_prompt_show";
    /** 是否弹出UC一键换机提示框 */
    public static final String KEY_IS_UC_RECOVERY_PROMPT_SHOW = "is_uc_recovery_prompt_show";

    DrawerLayout drawerLayout;
    View hj_setting;
    View content;
    /** 菜单栏 */
    RelativeLayout rlUserIcon = null;
    /** 菜单栏上面的红点 */
    private ImageView ivRedDot = null;
    private ImageView mDownloadCenterIv;
    private RelativeLayout mDownloadCenterLayout;
    private ImageView mDownloadCenterRedDot;
    /** 当前用户的头像 */
    ImageView userIcon;
    /** 底部区域 */
    FooterView mFooterView;
    CheckBox mOldPhoneCheckBox;
    CheckBox mNewPhoneCheckBox;

    Snackbar mSnackbar;
    private LinearLayout old_snd;
    private LinearLayout new_rec;
    private static final int RETRY_INTERVAL = 3000;
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Int key under which the last chosen phone type is stored; it holds PHONE_TYPE_OLD or
     * PHONE_TYPE_NEW, and getPhoneTypePreference returns -1 when it is absent.
     */
    private static final String PF_KEY_PHONE_TYPE = "sp_phone_type";
    /**
     * Evaluated once, when the instance is constructed and before onCreate, by reading the
     * preference file through the static helpers; a missing value (-1) yields false, and nothing
     * in this class recomputes it later.
     */
    boolean isOldPhoneSelected = getPhoneTypePreference(PF_KEY_PHONE_TYPE) == PHONE_TYPE_OLD;
    private ListView lv_usercenter;
    private UserCenterAdapter mAdapter;

    /** 手机类型：旧手机/新手机 */
    private static final int PHONE_TYPE_OLD = 0;
    /**
     * Any stored value other than these two, including the -1 default, counts as no selection.
     */
    private static final int PHONE_TYPE_NEW = 1;

    /** 获取回收信息engine */
    private GetRecyclingPoInfoEngine mGetRecyclingPoInfoEngine = null;
    /** 回收信息回包 */
    private SyncGetRecyclingPoInfoResponse mRecyclingPoInfoResponse = null;
    /** 回收信息请求的重试次数 */
    private int retryCountForRecycling = 0;
    private ArrayList<UserCenterItem> mUcDatas = new ArrayList<>();
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity as a Context so that later code does not depend on a particular
        // inner-class scope.
        mContext = this;
        // The layout must be inflated before initViews, because every findViewById there would
        // otherwise return null.
        setContentView(R.layout.activity_main_v2);
        initViews();
        // Only sets the global flags to true here; when no network is available they keep whatever
        // values they already had.
        if (NetworkUtils.isNetworkAvailable()) {
            Global.networkAvailable = true;
            Global.networkConnected = true;
        }
        // 启动定时上报数据
        STReportTimerJob.getInstance().start();
        STInstallRepairReportTimerJob.getInstance().start();
        // 注册ui事件
        registerUIListener();
        NetworkMonitorManager.getInstance().register(this);
        WiseDownloadManager.getInstance().cleanUp();
        TemporaryThreadManager.get().start(new PreScanTask(this));
        TemporaryThreadManager.get().start(new ApkUpdateTask(this));

    }

    /**
     * 开启预先的扫描环境准备
     */
    void startWifiPreScan() {
        SwitchPhoneManager.getInstance((Context) this).initDataManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the resume work on a temporary thread so that onResume does not block the UI
        // thread.
        TemporaryThreadManager.get().start(new ResumeTask(this));

        // The stored flag defaults to false, so the menu red dot stays hidden until
        // KEY_HAS_HOME_PROMPT has been written as true.
        showRedDot(getPreferences(KEY_HAS_HOME_PROMPT));
        updateDownloadRedDot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open drawer when the screen is left, so the user returns to a closed drawer.
        if (drawerLayout.isDrawerVisible(hj_setting)) {
            drawerLayout.closeDrawer(hj_setting);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // 取消网络变化的监听
        NetworkMonitorManager.getInstance().unregister(this);
        // 重置网络标记
        NetworkUtils.networkChecked = false;
        // 终止本环境的扫描
        SwitchPhoneManager.getInstance((Context) this).clearPaths();
        // 反注册UI事件
        unRegisterUiLitener();
        // Releases the switch manager last, after scan paths are cleared and every listener is
        // removed.
        onFinish();
    }

    /**
     * 必要的回收资源的流程
     */
    private void onFinish() {
        SwitchPhoneManager manager = SwitchPhoneManager.getInstance((Context) this);
        // The null check protects against getInstance returning no manager.
        if (manager != null) {
            manager.release();
        }
    }

    private void initViews() {
        content = findViewById(R.id.content);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_main);
        // 背景设置为透明 ，被划开的区域
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // 设置开关监听
        drawerLayout.setDrawerListener(new MainDrawerListener(this));
        userIcon = (ImageView) findViewById(R.id.user_icon);

        rlUserIcon = (RelativeLayout) findViewById(R.id.rl_user_icon);
        ivRedDot = (ImageView) findViewById(R.id.iv_red_dot);
        hj_setting = findViewById(R.id.hj_setting);
        /**用户头像点击*/
        rlUserIcon.setOnClickListener(new UserIconClickListener(this));

        old_snd = (LinearLayout) findViewById(R.id.old_phone_snd);
        new_rec = (LinearLayout) findViewById(R.id.new_phone_rec);
        // 选中标记
        mOldPhoneCheckBox = (CheckBox) findViewById(R.id.check_old_phone);
        mNewPhoneCheckBox = (CheckBox) findViewById(R.id.check_new_phone);

        // 根据上次的选中，设置状态
        mOldPhoneCheckBox.setSelected(getPhoneTypePreference(PF_KEY_PHONE_TYPE) == PHONE_TYPE_OLD);
        mNewPhoneCheckBox.setSelected(getPhoneTypePreference(PF_KEY_PHONE_TYPE) == PHONE_TYPE_NEW);
        // 新旧手机点击
        View.OnClickListener oldPhoneClickListener = new OldPhoneClickListener(this);
        View.OnClickListener newPhoneClickListener = new NewPhoneClickListener(this);
        new_rec.setOnClickListener(newPhoneClickListener);
        old_snd.setOnClickListener(oldPhoneClickListener);
        // 底部的“下一步”
        mFooterView = (FooterView) findViewById(R.id.footerview);
        mFooterView.updateContent("\u4e0b\u4e00\u6b65");
        // 设置show=false，去掉分隔线
        mFooterView.setDividerShow(false);
        mFooterView.setFootViewBgColor(getResources().getColor(R.color.white));
        mFooterView.setOnClickListener(new FooterClickListener(this));
        // 如果未选中，“下一步”不可点；如果已选中，“下一步”可点
        if (!mOldPhoneCheckBox.isSelected() && !mNewPhoneCheckBox.isSelected()) {
            mFooterView.setFooterViewEnable(false);
            mFooterView.setClickable(false);
        } else {
            mFooterView.setFooterViewEnable(true);
            mFooterView.setClickable(true);
        }

        // 下载管理
        mDownloadCenterLayout = (RelativeLayout) findViewById(R.id.main_download_layout);
        mDownloadCenterLayout.setOnClickListener(new DownloadCenterClickListener(this));
        mDownloadCenterRedDot = (ImageView) findViewById(R.id.main_download_red_dot);

        // 初始化用户中心列表
        mAdapter = new UserCenterAdapter(AstApp.self());
        mAdapter.setItems(buildListModel());
        lv_usercenter = (ListView) findViewById(R.id.user_center);
        lv_usercenter.setAdapter(mAdapter);
        lv_usercenter.setDivider(null);
    }

    private void updateDownloadRedDot() {
        // Shows the download red dot only while at least one download is running, meaning
        // countRunning is greater than zero.
        if (DownloadProxy.getInstance().countRunning() > 0) {
            mDownloadCenterRedDot.setVisibility(View.VISIBLE);
        } else {
            mDownloadCenterRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Appends items to mUcDatas rather than replacing them, so after the single call from
     * initViews the list holds four entries, or five when Global.isDevEnv() is true.
     */
    private ArrayList<UserCenterItem> buildListModel() {
        if (mUcDatas == null) {
            mUcDatas = new ArrayList<UserCenterItem>();
        }
        /** 推荐应用*/
        UserCenterItem item1 = new UserCenterItem();
        item1.title = getString(R.string.uc_recommend_app);
        item1.url = "tsp://sp_finish";
        item1.showRedDot = false;
        item1.tag = "recommend";
        mUcDatas.add(item1);
        /** 下载管理*/
        UserCenterItem item2 = new UserCenterItem();
        item2.title = getString(R.string.uc_download_mgr);
        item2.url = "tsp://dl_mgr";
        item2.showRedDot = false;
        item2.subTitle = "";
        mUcDatas.add(item2);
        /** 设置*/
        UserCenterItem item3 = new UserCenterItem();
        item3.title = getString(R.string.uc_setting);
        item3.url = "tsp://setting";
        item3.showRedDot = false;
        item3.subTitle = "";
        mUcDatas.add(item3);
        /** 关于*/
        UserCenterItem item4 = new UserCenterItem();
        item4.title = getString(R.string.uc_about);
        item4.url = "tsp://abort";
        item4.showRedDot = false;
        item4.subTitle = "";
        mUcDatas.add(item4);
        // The test entry appears only in the development environment.
        if (Global.isDevEnv()) {
            /** 测试*/
            UserCenterItem item5 = new UserCenterItem();
            item5.title = getString(R.string.uc_test);
            item5.url = "tsp://debug";
            item5.showRedDot = false;
            item5.subTitle = "";
            mUcDatas.add(item5);
        }
        return mUcDatas;
    }

    @Override
    public int getActivityPageId() {
        // 首页
        return 2001;
    }

    @Override
    public STPageInfo getStPageInfo() {
        // Writes the page id into the inherited stPageInfo on each call before returning it.
        stPageInfo.pageId = getActivityPageId();
        return stPageInfo;
    }

    /**
     * Builds a report record for the given action, fills in the slot id and extra data, logs it,
     * and hands it to StReporter.
     */
    public static void stReport(Context context, String slotId, int actionId, String extraData) {
        STInfoV2 stInfo = StPageInfoFactory.buildSTInfo(context, actionId);
        stInfo.slotId = slotId;
        stInfo.extraData = extraData;
        LogUtil.info("stReport:: slotId = " + stInfo.slotId + " actionId = " + actionId + " extraS = " + extraData);

        StReporter.report(stInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and returns true; every other key returns false here and
        // is not passed to the superclass.
        boolean reV = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open drawer takes priority, so back only closes it; exit handling starts only
            // when the drawer is closed.
            if (this.hj_setting != null && drawerLayout != null && drawerLayout.isDrawerVisible(hj_setting)) {
                drawerLayout.closeDrawer(this.hj_setting);
            } else {
                exitByDoubleClick();
            }
            reV = true;
        }
        return reV;
    }

    /**
     * Hint toast from the last first press, kept so that it can be cancelled before a new one is
     * shown or before exiting.
     */
    public Toast toast = null;
    /**
     * Time of the first back press in the current pair; it starts at 0, so the very first press
     * always counts as a first press.
     */
    public long lastBackClickTime = 0;

    public void exitByDoubleClick() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: a press at 10000 ms stores 10000 and shows the hint; a press at 11500 is
            // 1500 ms later, which is not above 2000, so it exits; a press at 13000 instead is
            // 3000 ms later and starts a new pair.
            if ((currentTimeMillis - lastBackClickTime) > 2000) {
                if (toast != null) {
                    toast.cancel();
                }
                lastBackClickTime = currentTimeMillis;
                toast = Toast.makeText(this, getString(R.string.app_return_click_title), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (toast != null) {
                    toast.cancel();
                }
                // Only the first press updates lastBackClickTime, so the window is always measured
                // from the press that showed the hint.
                FunctionUtils.finishOrShowExistDialog(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRedDot(boolean isShow) {
        // Guards against being called before initViews has assigned the view.
        if (null != ivRedDot) {
            ivRedDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConnected(APN net) {
        // Requests recycling info only when no response has arrived yet and an engine exists, so
        // reconnecting does not repeat a request that has already succeeded.
        if (null == mRecyclingPoInfoResponse && null != mGetRecyclingPoInfoEngine) {
            // 尚无回收信息时，网络连接后立即请求
            mGetRecyclingPoInfoEngine.sendRequest();
        }
    }

    @Override
    public void onDisconnected(APN net) {

    }

    @Override
    public void onConnectivityChanged(APN oldNetwork, APN newNetwork) {

    }

    /**
     * Returns null instead of throwing when opening the file runs out of memory, after reporting
     * the error to the network monitor, so every caller below checks for null.
     */
    public static SharedPreferences getPreferences() {
        SharedPreferences pref = null;
        try {
            pref = AstApp.self().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        } catch (OutOfMemoryError e) {
            NetworkMonitorManager.getInstance().onOutOfMemory();
        }
        return pref;
    }

    public static void setPreferences(String key, boolean value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putBoolean(key, value);
                // commit writes synchronously on the calling thread and returns only after the
                // value is stored.
                editor.commit();
            }
        }
    }

    public static boolean getPreferences(String key) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            // Missing keys and an unavailable file both read as false.
            return pref.getBoolean(key, false);
        }
        return false;
    }

    public static void clearSharedPreferences() {
        SharedPreferences sharedPref = getPreferences();
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.clear();
                editor.commit();
            }
        }
    }

    /**
     * Package-private so that other classes in this package, such as the click listeners, can
     * store the chosen phone type.
     */
    static void setPhoneTypePreference(String key, int value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putInt(key, value);
                editor.commit();
            }
        }
    }

    /**
     * Returns -1 both when the file cannot be opened and when the key is missing, so callers
     * cannot tell these two cases apart.
     */
    private static int getPhoneTypePreference(String key) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return -1;
        }
        return pref.getInt(key, -1);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1002:
                // Event 1002 refreshes the download red dot from the current running count.
                updateDownloadRedDot();
                break;
            case 1990:
                // Event 1990 recounts downloads that succeeded minus those already installed and
                // passes the result to the update manager.
                int countSuccMinusInstalled = DownloadProxy.getInstance().countSuccMinusInstalled();
                ApkUpdateManager.getInstance().setDownloadedCount(countSuccMinusInstalled);
                break;
        }
    }

    /**
     * Must register exactly the event ids that handleUIEvent switches on and that
     * unRegisterUiLitener removes.
     */
    public void registerUIListener() {
        EventController eventContoller = AstApp.self().getEventController();
        eventContoller.addUIEventListener(1002, this);
        eventContoller.addUIEventListener(1990, this);
    }

    public void unRegisterUiLitener() {
        EventController eventContoller = AstApp.self().getEventController();
        eventContoller.removeUIEventListener(1002, this);
        eventContoller.removeUIEventListener(1990, this);
    }
}
