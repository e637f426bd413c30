/*
 * Shows a list of local APK entries in a three-column grid and lets the user pick some of them to
 * install from local files or, when Global.instantRestore is set, to download again by package
 * name. The intent extra fromWhich picks the mode: the default mode binds the phone-animation
 * views and the step view and refreshes install state on every resume, while other modes show a
 * recommended-APK list and start installTask each time the window regains focus. Requests arrive
 * as EventController events, accessibility callbacks and button listeners; event 1998 leaves a
 * pending flag that onResume acts on, while 1999 installs or restores at once. A restore on Wi-Fi
 * fetches detail cards, then downloads them and opens the finish screen; off Wi-Fi, a three-choice
 * dialog comes first. All listeners and receivers are registered in onCreate and released in
 * onDestroy.
 */
package com.tencent.huanji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.accessibility.AutoInstallResultNotifier;
import com.tencent.huanji.accessibility.AccessibilityListener;
import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;
import com.tencent.huanji.accessibility.intro.AccessibilityDeclareManager;
import com.tencent.huanji.adapter.ApkGridViewAdapter;
import com.tencent.huanji.adapter.ApkListViewSimpleAdapter;
import com.tencent.huanji.apkpatchgear.ui.PatchDialogManager;
import com.tencent.huanji.component.NavigationBoardView;
import com.tencent.huanji.component.SwitchPhoneStepView;
import com.tencent.huanji.component.USGridview;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.component.txscrollview.TXRefreshListView;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.EventController;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.manager.NetworkMonitor;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.AppDetailModule;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.module.task.localapk.BackgroundSyncTask;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.protocol.jce.SyncGetAppDetailResponse;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.install.InstallManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用安装界面
 */
public class AppInstallActivity extends BaseActivity implements UIEventListener, NetworkMonitor.ConnectivityChangeListener {

    /**
     * 移动模式：默认值
     */
    private static final int MODE_DEFAULT = 0;
    /*标题栏View*/
    private WifiTransferTitleView titleView;
    /*导航栏View*/
    private NavigationBoardView navigationBar;
    /*已安装gridview*/
    public ApkGridViewAdapter gridAdapter = null;
    /*Grid Listview*/
    private USGridview appGrid;
    private TextView emptyTipsView;
    /*底部菜单——全选*/
    TextView selectAllView;
    /*底部菜单——安装按钮*/
    Button patchInstallButton;
    /*底部菜单——布局*/
    private View footerButtons;
    /*应用安装广播监听*/
    private BroadcastReceiver packageReceiver;
    /*应用列表*/
    ArrayList<LocalApkInfo> apkList;
    /**
     * Pending flags set by event 1998 and consumed in onResume; installSelectedApks and
     * restoreSelectedApps clear their own flag first, so each request runs at most once per
     * resume.
     */
    boolean pendingInstallDialog = false;
    boolean pendingRestoreDialog = false;
    private boolean handlingUiEvent = false;
    private int fromWhich = 0;
    /**
     * Gate for onConnected: while false, connectivity changes trigger no card request or sync.
     */
    boolean waitingForNetwork = false;
    /**
     * 推荐应用列表
     */
    public ApkListViewSimpleAdapter recommendListAdapter;
    /**
     * 推荐应用listview
     */
    TXRefreshListView recommendList;
    /**
     * Stays null in the default mode and when the recommended-list scan finds no APKs;
     * installSelectedApks checks for null before iterating.
     */
    ArrayList<LocalApkInfo> recommendedApks;

    ImageView flyOrgImage1 = null;
    ImageView flyOrgImage2 = null;
    ImageView flyOrgImage3 = null;
    RelativeLayout phoneLayout = null; //手机动画布局
    ImageView flyImage1 = null;
    ImageView flyImage2 = null;
    ImageView flyImage3 = null;
    TextView tipsText = null; //文字指引
    private RelativeLayout flyLayout = null; //移动动画布局
    ImageView successfulBgImage = null; //缩放动画背景图
    ImageView successfulImage1 = null; //缩放动画页1图
    ImageView successfulImage2 = null; //缩放动画页2图
    private RelativeLayout phoneContainer = null;
    LinearLayout animContainer = null;
    /**
     * Points at the same view as animContainer once bindPhoneViews has run.
     */
    View loadingView = null; //开场动画区域，动画结束后隐藏
    private SwitchPhoneStepView stepView;

    AnimationSet flyAnimSet1 = null;
    AnimationSet flyAnimSet2 = null;
    AnimationSet flyAnimSet3 = null;
    AnimationSet flyAnimSet4 = null;
    Animation flyAnimation1 = null;
    Animation flyAnimation2 = null;
    AnimationSet flyAnimSet5 = null;
    AnimationSet flyAnimSet6 = null;

    IntentFilter packageFilter;

    private Context context = null;

    int tempCount = 0;

    /**
     * Ensures the 500 ms DelayedUiTask is posted only once per activity instance, however often
     * window focus changes.
     */
    private boolean delayedStarted = false;

    private boolean paused = false;//是否已经Pause

    /**
     * Byte count shown in the "use mobile data" option of the restore dialog; volatile, so a write
     * made on any thread is seen when the dialog text is built.
     */
    public volatile long requiredTraffic;//本次安装需要的流量，用于弹窗提示。

    public AppDetailModule appDetailModule;
    /**
     * True while a card request sent from restoreSelectedApps is outstanding; set false again once
     * the cards have been handed to downloadCards.
     */
    boolean detailPending = false;
    SyncGetAppDetailResponse detailResponse;
    /**
     * Static, so it is shared by all instances; onResume moves this entry to the end of apkList if
     * present and then clears it, so each value is consumed once.
     */
    public static LocalApkInfo lastInstalledApk = null;

    /**
     * The order matters: bindPhoneViews must run before initViews, because in the default mode
     * initViews makes animContainer visible, and only bindPhoneViews assigns it. In other modes
     * every phone-animation field stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fromWhich = getIntent().getIntExtra("fromWhich", MODE_DEFAULT);

        setContentView(R.layout.activity_appinstall_layout);

        if (fromWhich == MODE_DEFAULT) {
            AstApp.self().setCloning(false);
            bindPhoneViews();
        }

        registerListeners();
        registerPackageReceiver(fromWhich);
        initViews(fromWhich);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onWindowFocusChanged, so that a focus gain arriving while paused does not start
        // installTask.
        paused = true;
    }

    /**
     * Looks up the phone-animation views and hides the six flying icons and the phone layout until
     * the delayed animation shows them.
     */
    private void bindPhoneViews() {
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone_layout);
        phoneLayout.setVisibility(View.INVISIBLE);
        flyOrgImage1 = (ImageView) findViewById(R.id.iv_fly_single_org1);
        flyOrgImage1.setVisibility(View.INVISIBLE);
        flyOrgImage2 = (ImageView) findViewById(R.id.iv_fly_single_org2);
        flyOrgImage2.setVisibility(View.INVISIBLE);
        flyOrgImage3 = (ImageView) findViewById(R.id.iv_fly_single_org3);
        flyOrgImage3.setVisibility(View.INVISIBLE);
        flyImage1 = (ImageView) findViewById(R.id.iv_fly_single1);
        flyImage1.setVisibility(View.INVISIBLE);
        flyImage2 = (ImageView) findViewById(R.id.iv_fly_single2);
        flyImage2.setVisibility(View.INVISIBLE);
        flyImage3 = (ImageView) findViewById(R.id.iv_fly_single3);
        flyImage3.setVisibility(View.INVISIBLE);
        tipsText = (TextView) findViewById(R.id.tv_tips_info);
        flyLayout = (RelativeLayout) findViewById(R.id.rl_fly_single_layout);
        successfulBgImage = (ImageView) findViewById(R.id.iv_successful_bg);
        successfulImage1 = (ImageView) findViewById(R.id.iv_successful1);
        successfulImage2 = (ImageView) findViewById(R.id.iv_successful2);
        phoneContainer = (RelativeLayout) findViewById(R.id.rl_phone_container);
        animContainer = (LinearLayout) findViewById(R.id.ll_anim_container);
        loadingView = animContainer;
    }

    /*注册监听事件*/
    public void registerListeners() {
        // Every id added here is removed in unregisterListeners; the same autoInstallListener
        // instance has to be used for both calls, or removeListener would not match it.
        EventController ec = AstApp.self().getEventController();
        ec.addUIEventListener(1998, this);
        ec.addUIEventListener(1999, this);
        ec.addUIEventListener(1997, this);
        ec.addUIEventListener(1222, this);
        ec.addUIEventListener(1223, this);
        ec.addUIEventListener(1224, this);
        ec.addUIEventListener(1225, this);
        AutoInstallResultNotifier.getInstance(AstApp.self()).addListener(autoInstallListener);
    }

    /*反注册监听事件*/
    public void unregisterListeners() {
        EventController ec = AstApp.self().getEventController();
        ec.removeUIEventListener(1998, this);
        ec.removeUIEventListener(1999, this);
        ec.removeUIEventListener(1997, this);
        ec.removeUIEventListener(1222, this);
        ec.removeUIEventListener(1223, this);
        ec.removeUIEventListener(1224, this);
        ec.removeUIEventListener(1225, this);
        AutoInstallResultNotifier.getInstance(AstApp.self()).removeListener(autoInstallListener);
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Reset to false only on the 1997 path and the refresh paths; after 1998 and 1999 it stays
        // true.
        handlingUiEvent = true;
        switch (msg.what) {
            case 1998:
                // Event 1998 records a pending flag and starts the accessibility set-up; the
                // install itself runs later, from onResume, once the user is back.
                if (Global.instantRestore) {
                    pendingRestoreDialog = true;
                } else {
                    pendingInstallDialog = true;
                }
                AutoInstallConfig.record("install_pop_dialog");
                AccessibilityDeclareManager.getInstance().setDeclareScene(this, "install_pop_dialog", 2);
                break;
            // Runs the work at once, unlike 1998: a download-based restore in instant-restore
            // mode, otherwise a local install.
            case 1999:

                if (Global.instantRestore) {
                    restoreSelectedApps();
                } else {
                    installSelectedApks();
                }
                break;
            case 1997:
                //打开安全设置页面
                handlingUiEvent = false;
                // from Android 8 the permission to install apps is granted per app, on its own page
                Intent intent = Build.VERSION.SDK_INT >= 26
                        ? new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()))
                        : new Intent("android.settings.SECURITY_SETTINGS");
                // SINGLE_TOP avoids stacking a second settings page if one is already on top, and
                // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                break;
            // Ids 1222 to 1225 fall through to one branch that reloads the grid adapter and
            // redraws both lists; each adapter is null-checked because the recommended list has
            // none in the default mode.
            case 1222:
                //刷新应用列表
            case 1223:
            case 1224:
            case 1225:
                handlingUiEvent = false;
                if (gridAdapter != null) gridAdapter.postRefresh();
                if (appGrid != null && appGrid.getAdapter() != null)
                    ((BaseAdapter) appGrid.getAdapter()).notifyDataSetChanged();
                if (recommendList != null && recommendList.getAdapter() != null)
                    ((BaseAdapter) recommendList.getAdapter()).notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * onResume redraws both lists, reorders the last installed APK, and in the default mode
     * refreshes install state on a temporary thread. It then acts on any pending install or
     * restore that event 1998 set while the user was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        ((BaseAdapter) appGrid.getAdapter()).notifyDataSetChanged();
        if (recommendList != null && recommendList.getAdapter() != null)
            ((BaseAdapter) recommendList.getAdapter()).notifyDataSetChanged();
        // Uses equals on LocalApkInfo. For example, with [A, B, C] and lastInstalledApk B, the
        // list becomes [A, C, B]; if B is absent, the list is left as it is and the field is still
        // cleared.
        if (lastInstalledApk != null && apkList != null) {
            if (apkList.contains(lastInstalledApk)) {
                apkList.remove(lastInstalledApk);
                apkList.add(lastInstalledApk);
            }
            lastInstalledApk = null;
        }
        if (fromWhich == MODE_DEFAULT) {
            TemporaryThreadManager.get().start(new InstallStateRefreshTask(this));
        }
        if (pendingInstallDialog) {
            installSelectedApks();
        }
        if (pendingRestoreDialog) {
            restoreSelectedApps();
        }
    }

    /**
     * CLEAR_TOP drops any activities above an existing finish screen, and finish() removes this
     * screen, so back does not return here.
     */
    final void startFinishActivity() {
        Intent nextIntent = new Intent(this, RMDPhoneFinishActivityV2.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
        finish();
    }

    /**
     * Same as startFinishActivity, but forwards the bundle, which downloadCards fills with the
     * "adpkgs" package list.
     */
    private void startFinishActivityWithExtras(Bundle bundle) {
        Intent nextIntent = new Intent(this, RMDPhoneFinishActivityV2.class);
        nextIntent.putExtras(bundle);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
        finish();
    }

    /*安装所有已选中且尚未安装的应用*/
    final void installSelectedApks() {
        // Cleared first, so a later onResume does not start the same install again.
        pendingInstallDialog = false;
        ArrayList<LocalApkInfo> installList = new ArrayList<LocalApkInfo>();
        if (recommendedApks != null && recommendedApks.size() > 0) {
            for (LocalApkInfo info : recommendedApks) {
                // An entry is queued only if it is not installed, is selected and has
                // mBeanInstalled 0; setting mBeanInstalled to 1 before queuing keeps a second call
                // from queuing it again. For example, with three selected entries, one of them
                // already installed, two are queued. Recommended entries come before grid entries.
                if (!info.mInstall && info.mIsSelect && info.mBeanInstalled == 0) {
                    info.mBeanInstalled = 1;
                    installList.add(info);
                }
            }
        }
        if (apkList != null && apkList.size() > 0) {
            for (LocalApkInfo info : apkList) {
                if (!info.mInstall && info.mIsSelect && info.mBeanInstalled == 0) {
                    info.mBeanInstalled = 1;
                    installList.add(info);
                }
            }
        }
        InstallManager.getInstance().installApks(installList, false);
    }

    /*通过下载恢复已选中的应用，非Wi-Fi时先让用户选择恢复方式*/
    final void restoreSelectedApps() {
        // Dereferences apkList directly; this path is reached only in instant-restore mode, after
        // initViews has set apkList from the grid adapter.
        pendingRestoreDialog = false;
        ArrayList<AppDetailParam> params = new ArrayList<AppDetailParam>();
        // Keyed by package name, so cached cards can be matched to the current selection; a
        // duplicate package gets one map entry but two entries in params.
        HashMap<String, AppDetailParam> paramMap = new HashMap<String, AppDetailParam>();
        for (LocalApkInfo info : apkList) {
            if (info.mIsSelect) {
                AppDetailParam param = new AppDetailParam();
                param.packageName = info.mPackageName;
                params.add(param);
                paramMap.put(param.packageName, param);
            }
        }
        // Requires Wi-Fi to be the active network. Any other connection, or none, goes to the
        // choice dialog.
        if (NetworkUtils.isNetworkActive() && NetworkUtils.isWifi()) {
            // With no cached response, the cards are requested and detailPending marks the wait;
            // with a cached one, only cards whose package is still selected are downloaded.
            if (detailResponse == null) {
                detailPending = true;
                appDetailModule.requestCards(params);
            } else {
                ArrayList<CardItem> cards = new ArrayList<CardItem>();
                for (CardItem item : detailResponse.cardList) {
                    if (paramMap.containsKey(item.appInfo.packageName)) {
                        cards.add(item);
                    }
                }
                downloadCards(cards);
                detailPending = false;
            }
        } else {
            // The dialog holds params and paramMap, so the chosen option can act on the same
            // selection; blockCaller and cancelOnTouchOutside=false keep it from being dismissed
            // by an outside tap.
            AppConst.RadioGroupDialogInfo dialogInfo = new RestoreModeDialogInfo(this, params, paramMap);
            dialogInfo.lBtnTxtRes = "取消";
            dialogInfo.rBtnTxtRes = "确定";
            dialogInfo.cancelOnTouchOutside = false;
            dialogInfo.titleRes = "选择恢复方式";
            dialogInfo.blockCaller = true;
            dialogInfo.itemInfos = new ArrayList<>();
            AppConst.RadioGroupDialogItemInfo wifiItem = new AppConst.RadioGroupDialogItemInfo();
            wifiItem.index = 0;
            wifiItem.itemTitle = "连接Wi-Fi";
            AppConst.RadioGroupDialogItemInfo waitItem = new AppConst.RadioGroupDialogItemInfo();
            waitItem.index = 1;
            waitItem.itemTitle = "待有可用Wi-Fi连接后，自动下载";
            waitItem.itemDes = "暂时无法连接Wi-Fi的用户，推荐使用";
            AppConst.RadioGroupDialogItemInfo trafficItem = new AppConst.RadioGroupDialogItemInfo();
            trafficItem.index = 2;
            trafficItem.itemTitle = "使用流量";
            // formatSize turns the raw byte count in requiredTraffic into a readable size for the
            // mobile-data option.
            trafficItem.itemDes = "当前任务需要" + FileSizeFormatter.formatSize(requiredTraffic) + "流量";
            dialogInfo.itemInfos.add(wifiItem);
            dialogInfo.itemInfos.add(waitItem);
            dialogInfo.itemInfos.add(trafficItem);
            DialogUtils.showRadioGroupDialog(this, dialogInfo);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * that case is only logged; the event, accessibility, network and card-callback listeners are
     * released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            if (packageReceiver != null) unregisterReceiver(packageReceiver);
        } catch (IllegalArgumentException e) {
            LogUtil.log("unregister Receiver failed " + e.getMessage());
        }
        unregisterListeners();
        NetworkMonitorManager.getInstance().unregister(this);
        if (gridAdapter != null) gridAdapter.onDestroy();
        if (appDetailModule != null) appDetailModule.unregister(appDetailCallback);
        PatchDialogManager pm = PatchDialogManager.getInstance();
        pm.release();
        super.onDestroy();
    }

    private void registerPackageReceiver(int fromWhich) {
        /*注册监听应用安装广播*/
        packageReceiver = new PackageAddedReceiver(this, fromWhich);
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI; without this scheme the filter would match
        // no ACTION_PACKAGE_ADDED intent.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        // Resets the flag, so no install dialog is pending when the activity starts.
        pendingInstallDialog = false;

        SwitchPhoneManager.getInstance(this).register(this);
        NetworkMonitorManager.getInstance().register(this);
    }

    /**
     * In instant-restore mode the temporary .obj and .icon files are removed on every back press,
     * even when that press only closes the patch dialog.
     */
    final void handleBackAction() {
        if (Global.instantRestore) {
            deleteTempFiles();
        }
        PatchDialogManager pm = PatchDialogManager.getInstance();
        if (pm.isShowing()) {
            PatchDialogManager.getInstance().dismiss();
        } else finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isfinish = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackAction();
                // Back is always consumed, so the default back handling never runs; finishing is
                // left to handleBackAction.
                isfinish = true;
                break;
            default:
                isfinish = super.onKeyDown(keyCode, event);
                break;
        }
        return isfinish;
    }

    /*初始化View*/
    private void initViews(int fromWhich) {
        /*--标题--*/
        titleView = (WifiTransferTitleView) findViewById(R.id.title_view);
        titleView.setTitleBgColor(getResources().getColor(R.color.white));
        titleView.setTitle(getString(R.string.restore_data));
        titleView.setTitleVisable(View.GONE);
        titleView.hideSkipBtn();
        titleView.setBackBtnText(getString(R.string.back));
        titleView.setListener(new TitleBackListener(this));

        /*--导航--*/
        navigationBar = (NavigationBoardView) findViewById(R.id.install_layout_title);
        navigationBar.setMainText("你的应用");
        navigationBar.setSubText("");

        /*--GridView--*/
        appGrid = (USGridview) findViewById(R.id.gridView);
        // apkList is taken from the grid adapter right after it is created; later code, such as
        // onConnected, fetches it again before use.
        gridAdapter = new ApkGridViewAdapter(this);
        apkList = gridAdapter.getApkInfoList();
        // The sort order follows fromWhich, so the default mode and the other modes may sort the
        // grid differently.
        gridAdapter.setSortMode(fromWhich);
        gridAdapter.setFooterView(emptyTipsView, appGrid);
        appGrid.setNumColumns(3);
        appGrid.setAdapter(gridAdapter);
        appGrid.setSelector(R.color.transparent);

        recommendList = (TXRefreshListView) findViewById(R.id.recommend_list);
        stepView = (SwitchPhoneStepView) findViewById(R.id.step);
        // The default mode shows the three-step guide and the animation area; other modes show the
        // recommended list instead, and only if scanLocalApks reports more than zero APKs.
        if (fromWhich == MODE_DEFAULT) {
            recommendList.setVisibility(View.GONE);
            stepView.setVisibility(View.VISIBLE);
            animContainer.setVisibility(View.VISIBLE);
            String one = getResources().getString(R.string.install_app_step_1);
            stepView.setStep1Text(one);
            String two = getResources().getString(R.string.install_app_step_2);
            stepView.setStep2Text(two);
            String three = getResources().getString(R.string.install_app_step_3);
            stepView.setStep3Text(three);

            stepView.setStep1Color(getResources().getColor(R.color.icon_arrow_black_2));
            stepView.setStep2Color(getResources().getColor(R.color.icon_arrow_black_2));
            stepView.setStep3Color(getResources().getColor(R.color.icon_arrow_black_2));
            stepView.setArrow1Color(getResources().getColor(R.color.icon_arrow_black_2));
            stepView.setArrow2Color(getResources().getColor(R.color.icon_arrow_black_2));
        } else {
            stepView.setVisibility(View.GONE);
            recommendListAdapter = new ApkListViewSimpleAdapter(this);
            recommendList.setOnTouchListener(new ListTouchListener(this));
            recommendList.setAdapter(recommendListAdapter);
            if (recommendListAdapter.scanLocalApks() > 0) {
                findViewById(R.id.recommend_app_tips).setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.VISIBLE);
                recommendedApks = recommendListAdapter.getApkInfos();
            }
        }
        /*--底部按钮--*/
        footerButtons = (View) findViewById(R.id.footerBtns);
        footerButtons.setBackgroundColor(Color.WHITE);
        patchInstallButton = (Button) findViewById(R.id.patchInstallBtn);
        patchInstallButton.setOnClickListener(new InstallButtonClickListener(this));
        // The detail module exists only in instant-restore mode, so appDetailModule is null
        // otherwise; onDestroy and onConnected check for that before use.
        if (Global.instantRestore) {
            appDetailModule = new AppDetailModule();
            appDetailModule.register(appDetailCallback);
            gridAdapter.setLoadListener(new GridLoadListener(this));
        }
        selectAllView = (TextView) findViewById(R.id.app_install_select_all);
        selectAllView.setOnClickListener(new SelectAllViewClickListener(this));
        gridAdapter.setListener(new AppInstallSelectionListener(this));
    }

    /**
     * Fixed page id used for statistics; getStPageInfo stamps it into the shared page info before
     * returning it.
     */
    @Override
    public int getActivityPageId() {
        return 2004;
    }

    @Override
    public STPageInfo getStPageInfo() {
        stPageInfo.pageId = getActivityPageId();
        return stPageInfo;
    }

    /*统计上报*/
    public static void reportStatistic(Context context, String slotid, int type, String ext) {
        // Builds a statistics record for the given action type, sets the slot and extra data, logs
        // them and sends the record.
        STInfoV2 info = StPageInfoFactory.create(context, type);
        info.slotId = slotid;
        info.extraData = ext;
        LogUtil.log("stReport:: slotId = " + info.slotId + " actionId = " + type + " extraS = " + ext);
        StReporter.report(info);
    }

    /**
     * In the default mode, the first focus change (gain or loss) posts DelayedUiTask once, after
     * 500 ms. In other modes installTask starts on a temporary thread on each focus gain while the
     * activity is not paused, the app is not busy and instant restore is off.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (fromWhich == MODE_DEFAULT) {
            if (!delayedStarted) {
                delayedStarted = true;
                HandlerUtils.getMainHandler().postDelayed(new DelayedUiTask(this), 500);
            }
        } else if (!paused && hasFocus && !AstApp.self().isBusy() && !Global.instantRestore) {
            PatchDialogManager.getInstance().attach(null);
            TemporaryThreadManager.get().start(installTask);
        }
    }

    /**
     * Null or empty cards only show a toast and stay on this screen; otherwise every card is
     * reported, its download is started and the finish screen opens. The temporary files are
     * deleted in both cases.
     */
    void downloadCards(final ArrayList<CardItem> cards) {
        if (cards == null || cards.size() <= 0) {
            Toast.makeText(this, "当前应用无法使用秒传，请使用传输APK的方式", Toast.LENGTH_SHORT).show();
        } else {
            // Gives each card a position for its exposure record: 0, 1, 2 and so on, in list
            // order.
            int slotIdSeed = 0;
            Bundle bundle = new Bundle();
            ArrayList<String> slots = new ArrayList<String>();
            for (CardItem info : cards) {
                SimpleAppModel model = DownloadModelUtils.convertCardItem(info);
                STInfoV2 st = appExposure(model, slotIdSeed);
                slotIdSeed++;
                st.actionId = 900;
                StReporter.report(st);
                ApkDownloadInfo apkInfo = ApkDownloadInfo.fromAppModel(model, STStateUtil.toStatInfo(st));
                apkInfo.needReport = true;
                // Only packages whose record carries a recommendId are sent to the finish screen
                // under "adpkgs"; every card is still downloaded.
                if (st.recommendId != null) slots.add(st.packageName);
                DownloadProxy.getInstance().startDownload(apkInfo);
            }
            bundle.putStringArrayList("adpkgs", slots);
            startFinishActivityWithExtras(bundle);
        }
        deleteTempFiles();
    }

    /*删除各应用的临时 .obj 和 .icon 文件*/
    final void deleteTempFiles() {
        // Iterates a copy of apkList, so changes to the list during deletion cannot disturb the
        // loop. For package com.example.app it removes com.example.app.obj and
        // com.example.app.icon from the temp directory.
        if (apkList != null && !apkList.isEmpty()) {
            ArrayList<LocalApkInfo> apkInfoList = new ArrayList<LocalApkInfo>();
            apkInfoList.addAll(apkList);
            for (LocalApkInfo apkInfo : apkInfoList) {
                FileUtils.deleteFile(FileUtils.getTempDir() + File.separator + apkInfo.mPackageName + ".obj");
                FileUtils.deleteFile(FileUtils.getTempDir() + File.separator + apkInfo.mPackageName + ".icon");
            }
        }
    }

    /**
     * Moves a view from (fromX, fromY) to (toX, toY) over 500 ms while shrinking it to 70%;
     * AnimationSet(true) makes all parts share one interpolator.
     */
    private AnimationSet createFlyAnimation(float fromX, float toX,
                                            float fromY, float toY) {
        AnimationSet setAnim = new AnimationSet(true);
        Animation flyAnimtion = new TranslateAnimation(fromX, toX, fromY, toY);
        flyAnimtion.setDuration(500);

        // The last two arguments are absolute pivot coordinates in pixels, so the shrink centres
        // on the point (1, 1) near the view's top-left corner.
        Animation scaleAnimation = new ScaleAnimation(1, 0.7f, 1, 0.7f, 1, 1);
        scaleAnimation.setDuration(500);

        Animation fadeAnimation1 = new AlphaAnimation(0, 1);
        fadeAnimation1.setDuration(150);

        // The two alpha steps are timed in sequence: 0 to 1 during the first 150 ms, then 1 to 0.3
        // during the remaining 350 ms, so that with the 500 ms move both end together.
        Animation fadeAnimation2 = new AlphaAnimation(1, 0.3f);
        fadeAnimation2.setStartOffset(150);
        fadeAnimation2.setDuration(350);

        setAnim.addAnimation(flyAnimtion);
        setAnim.addAnimation(scaleAnimation);
        setAnim.addAnimation(fadeAnimation1);
        setAnim.addAnimation(fadeAnimation2);
        return setAnim;
    }


    /**
     * Grows the view from nothing to full size around its centre while fading it in, both over 300
     * ms.
     */
    final AnimationSet createFadeScaleInAnimation() {
        AnimationSet setAnim = new AnimationSet(true);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);

        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);

        setAnim.addAnimation(fadeInAnimation);
        setAnim.addAnimation(scaleAnimation);
        return setAnim;
    }

    /**
     * Slides the view up by exactly the fly layout's height over 300 ms. The height is read when
     * the animation is built, so it must come after layout; a layout 600 px tall gives a move to
     * -600.
     */
    final Animation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                -1.0f * flyLayout.getHeight());
        animation.setDuration(300);
        return animation;
    }

    /**
     * Pulses alpha between 0.5 and 1.0, 500 ms each way, reversing and repeating without end, so
     * it runs until it is cancelled or cleared.
     */
    final Animation createBlinkAnimation() {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1.0f);
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        return alphaAnim;
    }

    /**
     * Builds the same 300 ms centred fade-and-grow as createFadeScaleInAnimation.
     */
    final AnimationSet createPopInAnimation() {
        AnimationSet setAnim = new AnimationSet(true);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);

        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);

        setAnim.addAnimation(fadeInAnimation);
        setAnim.addAnimation(scaleAnimation);

        return setAnim;
    }

    /**
     * Again the same 300 ms centred fade-and-grow, as a separate method.
     */
    final AnimationSet createScaleInAnimation() {
        AnimationSet setAnim = new AnimationSet(true);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);

        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);

        setAnim.addAnimation(fadeInAnimation);
        setAnim.addAnimation(scaleAnimation);

        return setAnim;
    }


    /**
     * Field initializers run before onCreate, so this instance exists when registerListeners adds
     * it, and the same instance is removed in unregisterListeners.
     */
    public AccessibilityListener autoInstallListener = new InstallAccessibilityCallback(this);

    private View.OnClickListener selectAllClickListener = new SelectAllClickListener(this);


    /**
     * One instance is kept, so register in initViews and unregister in onDestroy refer to the same
     * callback.
     */
    private AppDetailCallback appDetailCallback = new AppDetailCallbackImpl(this);

    /**
     * Acts only while waitingForNetwork is set: it fetches the grid list again and requests cards
     * for every listed app, selected or not, when the detail module exists, and then runs the
     * background sync.
     */
    @Override
    public void onConnected(APN apn) {
        if (waitingForNetwork) {
            apkList = gridAdapter.getApkInfoList();
            if (apkList != null && !apkList.isEmpty()) {
                if (appDetailModule != null) {
                    ArrayList<AppDetailParam> params = new ArrayList<AppDetailParam>();
                    for (LocalApkInfo info : apkList) {
                        AppDetailParam param = new AppDetailParam();
                        param.packageName = info.mPackageName;
                        params.add(param);
                    }
                    appDetailModule.requestCards(params);
                }
            }
            // run() is called directly, so the sync executes on the thread that delivered this
            // callback.
            new BackgroundSyncTask().run();
        }
    }

    @Override
    public void onDisconnected(APN apn) {

    }

    @Override
    public void onConnectivityChanged(APN apn, APN apn2) {

    }

    /*移动动画响应方法*/
    Animation.AnimationListener flyOutListener = new FlyOutAnimListener(this);
    /**
     * Each animation listener holds this activity, so an animation's start and end callbacks can
     * drive the next step of the phone sequence.
     */
    Animation.AnimationListener singleFlyListener = new FlyInAnimListener(this);
    Animation.AnimationListener successListener = new SuccessAnimListener(this);
    Animation.AnimationListener blinkListener = new BlinkAnimListener(this);
    Animation.AnimationListener popListener = new PopAnimListener(this);
    Animation.AnimationListener scaleListener = new ScaleAnimListener(this);
    Animation.AnimationListener exitListener = new ExitAnimListener(this);
    Animation.AnimationListener resultListener = new LoadingAnimListener(this);

    private Animation.AnimationListener fadeListener = new FadeAnimListener(this);

    /**
     * Started on a temporary thread from onWindowFocusChanged, never on the UI thread here.
     */
    Runnable installTask = new InstallRunnable(this);
}
