/*
 * Shows the screen that ends a phone switch, in one of two layouts chosen once in onCreate. The
 * new-phone layout is also used when the launch extra is "recommend". It fills a list through an
 * adapter, fed by an installed-app sync module, an app-detail module and a background init task,
 * plays a staged animation, and loads further pages when scrolled to the bottom. The old-phone
 * layout requests recycling info and shows it in a bottom bar with a link. Both layouts register
 * for network changes, and onConnected re-sends whichever request the current layout still needs.
 */
package com.tencent.huanji.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.adapter.RMDPhoneFinishAdapterV2;
import com.tencent.huanji.component.CommentFooterView;
import com.tencent.huanji.component.RMDSPFinishHeaderView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.txscrollview.TXGetMoreListView;
import com.tencent.huanji.component.txscrollview.TXScrollViewBase;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.manager.NetworkMonitor;
import com.tencent.huanji.module.AppDetailModule;
import com.tencent.huanji.module.GetRecyclingPoInfoEngine;
import com.tencent.huanji.module.InstalledAppSyncModule;
import com.tencent.huanji.module.RecyclingPoInfoListener;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.module.callback.InstalledAppSyncListener;
import com.tencent.huanji.module.task.localapk.BackgroundSyncTask;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoResponse;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Callback objects for modules, the title bar and each animation stage are built per instance, and
 * each takes this activity, so they can reach its package-private fields.
 */
public class RMDPhoneFinishActivityV2 extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, UIEventListener, NetworkMonitor.ConnectivityChangeListener
{
    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including by the
     * helper methods below.
     */
    private Context context = null;
    private WifiTransferTitleView titleView = null;
    TXGetMoreListView listView = null;
    RMDPhoneFinishAdapterV2 adapter = null;
    InstalledAppSyncModule installedAppSyncModule = null;
    /**
     * Rows handed to the adapter; it may hold both app models and non-app entries such as strings,
     * which containsAppId skips.
     */
    public ArrayList<Object> appModels = new ArrayList<Object>();
    
    // 旧机
    private LinearLayout bottomLayout = null;
    private TextView recyclingInfoText = null;
    private TextView recyclingActionText = null;
    
    
    // 新机
    private TextView finishedTipText = null;
    private TextView recommendTipText = null;
    private RelativeLayout successfulFinishLayout = null;

    RMDSPFinishHeaderView headerView = null;
    CommentFooterView footerView = null;
    AppDetailModule appDetailModule = null;
    
    /**
     * When true, reaching the bottom of the list asks the sync module for another page.
     */
    boolean hasMoreData = false;
    /**
     * Continuation passed back to requestSync; while it is null, onConnected treats the first sync
     * as not yet done and asks for it.
     */
    byte[] syncBuffer = null;
    /**
     * Passed to every requestSync call along with syncBuffer.
     */
    ArrayList<InstalledAppItem> installedApps = new ArrayList<InstalledAppItem>();
    /**
     * Defaults to OLD_PHONE until onCreate reads Global; lifecycle hooks, the page id and the
     * focus handler branch on it rather than on which layout was inflated.
     */
    private Global.PhoneStatus phoneStatus = Global.PhoneStatus.OLD_PHONE; 
    /**
     * Stays null until the recycling engine answers; onClick does nothing and onConnected
     * re-requests while it is null.
     */
    SyncGetRecyclingPoInfoResponse recyclingInfo = null;
    /**
     * Created only on the old-phone path; onConnected calls it without a null check, which relies
     * on installedAppSyncModule being null on exactly that path.
     */
    GetRecyclingPoInfoEngine recyclingEngine = null;
    boolean appDetailRequested = false;
    boolean syncRequested = false;
    
    // 动画
    int recyclingRetryCount = 0;
    int recommendRetryCount = 0;
    int tempCountZ = 0;
    ImageView flyOrgImage1 = null;
    ImageView flyOrgImage2 = null;
    ImageView flyOrgImage3 = null;
    RelativeLayout phoneLayout = null; // 飞入动画
    ImageView flyImage1 = null;
    ImageView flyImage2 = null;
    ImageView flyImage3 = null;
    TextView tipsText = null;
    private RelativeLayout flyLayout = null;
    ImageView successfulBgImage = null; // 传输成功
    ImageView successfulImage1 = null;
    ImageView successfulImage2 = null;
    
    RelativeLayout phoneContainer = null;
    LinearLayout animContainer = null;
    AnimationSet flyAnimSet1 = null;
    AnimationSet flyAnimSet2 = null;
    AnimationSet flyAnimSet3 = null;
    AnimationSet flyAnimSet4 = null;
    Animation flyAnimation1 = null;
    Animation flyAnimation2 = null;
    
    AnimationSet flyAnimSet5 = null;
    AnimationSet flyAnimSet6 = null;
    
    int animationCounter = 0;
    /**
     * Makes the delayed start in onWindowFocusChanged run only on the first focus gain, not on
     * every later one.
     */
    private boolean hasWindowFocusHandled = false;
    
    private AppDetailCallback appDetailListener = new PhoneFinishAppDetailCallback(this);
    
    public InstalledAppSyncListener installedAppListener = new PhoneFinishInstalledAppSyncListener(this);

    private RecyclingPoInfoListener switchStateListener = new PhoneFinishSwitchStateListener(this);

    private TitleActionListener titleListener = new PhoneFinishTitleActionListener(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Binds to the Wi-Fi network before any request is sent, and onConnected binds again after
        // each reconnect.
        super.onCreate(savedInstanceState);
        context = this;
        SwitchPhoneManager.bindWifiNetwork();
        
        phoneStatus = Global.getPhoneStatus();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "recommend" extra forces the new-phone layout even when phoneStatus is OLD_PHONE; in
        // that case the phoneStatus checks in onResume, onPause and onWindowFocusChanged still
        // skip their new-phone work.
        if ((Global.PhoneStatus.NEW_PHONE == phoneStatus)
                || ((bundle != null) && ("recommend".equals(bundle.getString("extra")))))
        {
            setContentView(R.layout.new_phone_finish_activity);
            initViews();
            // Both modules get their listeners here, before the background init task starts on a
            // worker thread.
            appDetailModule = new AppDetailModule();
            appDetailModule.register(appDetailListener);
            
            installedAppSyncModule = new InstalledAppSyncModule();
            installedAppSyncModule.register(installedAppListener);
            Runnable task = new PhoneFinishInitTask(this);
            TemporaryThreadManager.get().start(task);
            SwitchPhoneManager.getInstance(context).restoreDefaultSmsApp(this);
        }
        else
        {
            setContentView(R.layout.old_phone_finish_activity);
            initOldPhoneViews();
            // The old phone asks for recycling info right away; if this fails or returns nothing,
            // onConnected asks again on the next reconnect.
            recyclingEngine = new GetRecyclingPoInfoEngine();
            recyclingEngine.register(switchStateListener);
            recyclingEngine.sendRequest();
        }
        // Both layouts report the page view with slot "-1" and action 100, and both register for
        // network changes.
        NetworkMonitorManager.getInstance().register(this);
        logReport(this, "-1", "", 100);
        
        // Registers for two UI event ids; handleUIEvent acts on none of them.
        AstApp.self().getEventController().addUIEventListener(1009, this);
        AstApp.self().getEventController().addUIEventListener(1015, this);
    }

    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Only the new-phone title bar gets the resume and pause calls.
        if ((Global.PhoneStatus.NEW_PHONE == phoneStatus) && (titleView != null))
        {
            titleView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if ((Global.PhoneStatus.NEW_PHONE == phoneStatus) && (titleView != null))
        {
            titleView.onPause();
        }
    }

    @Override
    protected void onStop()
    {
        // Stops every running animation, including the endless blink, and hides animContainer, so
        // the sequence does not resume visibly when the activity comes back.
        super.onStop();
        if (flyOrgImage1 != null)
        {
            flyOrgImage1.clearAnimation();
        }
        if (flyOrgImage2 != null)
        {
            flyOrgImage2.clearAnimation();
        }
        if (flyOrgImage3 != null)
        {
            flyOrgImage3.clearAnimation();
        }
        if (phoneLayout != null)
        {
            phoneLayout.clearAnimation();
        }
        if (flyImage1 != null)
        {
            flyImage1.clearAnimation();
        }
        if (flyImage2 != null)
        {
            flyImage2.clearAnimation();
        }
        if (flyImage3 != null)
        {
            flyImage3.clearAnimation();
        }
        if (tipsText != null)
        {
            tipsText.clearAnimation();
        }
        if (successfulBgImage != null)
        {
            successfulBgImage.clearAnimation();
        }
        if (successfulImage1 != null)
        {
            successfulImage1.clearAnimation();
        }
        if (successfulImage2 != null)
        {
            successfulImage2.clearAnimation();
        }
        if (phoneContainer != null)
        {
            phoneContainer.clearAnimation();
        }
        if (animContainer != null)
        {
            animContainer.clearAnimation();
            animContainer.setVisibility(View.GONE);
        }
        if (headerView != null)
        {
        }
        if (listView != null)
        {
            listView.clearAnimation();
        }
    }


    @Override
    protected void onDestroy()
    {
        // Each module or engine exists on only one of the two paths, so each unregister is guarded
        // by a null check.
        if (appDetailModule != null)
        {
            appDetailModule.unregister(appDetailListener);
        }
        if (installedAppSyncModule != null)
        {
            installedAppSyncModule.unregister(installedAppListener);
        }
        if (recyclingEngine != null)
        {
            recyclingEngine.unregister(switchStateListener);
        }
        NetworkMonitorManager.getInstance().unregister(this);
        super.onDestroy();
    }
    
    
    /**
     * Appends to the given list, or to a new one if null, the package names of APK tasks whose
     * state is DOWNLOADED, and returns that list. Tasks are first deduplicated by appId, keeping
     * the first: appIds 5, 5, 7 leave the first 5 and 7. A name already in the list or an empty
     * name is not added, and the elapsed time is logged.
     */
    public ArrayList<String> getDownloadedPackageNames(ArrayList<String> packageNameList)
    {
        long start = System.currentTimeMillis();
        if (packageNameList == null)
        {
            packageNameList = new ArrayList<String>();
        }
        ArrayList<ApkDownloadInfo> list = DownloadProxy.getInstance().getTasksByTypeFiltered(SimpleDownloadInfo.DownloadType.APK, true);
        if (list != null && list.size() > 0)
        {
            int size = list.size();
            // The set remembers appIds already seen, and linkedList keeps the matching tasks in
            // their original order.
            HashSet<Long> appIdSet = new HashSet<Long>(size);
            ArrayList<ApkDownloadInfo> linkedList = new ArrayList<ApkDownloadInfo>(size);
            for (int i = 0; i < size; i++)
            {
                ApkDownloadInfo item = list.get(i);
                if (!appIdSet.contains(item.appId))
                {
                    appIdSet.add(item.appId);
                    linkedList.add(item);
                }
            }
            for (ApkDownloadInfo item : linkedList)
            {
                if (null != item)
                {
                    AppConst.AppState state = DownloadModelUtils.getDownloadState(item);
                    // List.contains is a linear scan, so each lookup costs time in proportion to
                    // the list size.
                    if ((AppConst.AppState.DOWNLOADED == state) && !TextUtils.isEmpty(item.packageName)
                            && !packageNameList.contains(item.packageName))
                    {
                        packageNameList.add(item.packageName);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        LogUtil.d(RMDPhoneFinishActivityV2.class.getSimpleName(), "getDownloadedList cost time : " + (end - start));
        return packageNameList;
    }
    
    
    /**
     * Appends to the given list, or to a new one if null, the package names of installed apps
     * whose flags do not mark them as system apps. Empty and duplicate names are skipped, and the
     * elapsed time is logged.
     */
    public ArrayList<String> getInstalledPackageNames(ArrayList<String> packageNameList)
    {
        long start = System.currentTimeMillis();
        if (packageNameList == null)
        {
            packageNameList = new ArrayList<String>();
        }
        List<PackageInfo> tmpList = ApkIntegrityChecker.getInstalledPackages(context);
        if (tmpList != null)
        {
            for (PackageInfo item : tmpList)
            {
                if (item != null)
                {
                    ApplicationInfo applicationInfo = item.applicationInfo;
                    if (applicationInfo != null && !ApkIntegrityChecker.isSystemApp(applicationInfo.flags))
                    {
                        String packageName = item.packageName;
                        if (!TextUtils.isEmpty(packageName) && !packageNameList.contains(packageName))
                        {
                            packageNameList.add(packageName);
                        }
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        LogUtil.d(RMDPhoneFinishActivityV2.class.getSimpleName(), "getAllInstalledList cost time : " + (end - start));
        return packageNameList;
    }

    
    /**
     * Returns true when any SimpleAppModel in the list has this appId. A null or empty list, or
     * one holding only other objects such as strings, gives false.
     */
    final boolean containsAppId(ArrayList<Object> arrayList, long appId)
    {
        if (null != arrayList && arrayList.size() > 0)
        {
            for (Object obj : arrayList)
            {
                if (obj instanceof SimpleAppModel)
                {
                    SimpleAppModel model = (SimpleAppModel) obj;
                    if ((null != model) && (appId == model.appId))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    
    /**
     * Builds the new-phone layout: title bar, the list with its header and footer, the tip views
     * and the animation views.
     */
    private void initViews()
    {
        titleView = (WifiTransferTitleView) findViewById(R.id.title_view);
        titleView.setTitleBgColor(getResources().getColor(R.color.white));
        titleView.setTitle(getString(R.string.receive_data_finished));
        titleView.setTitleVisable(View.INVISIBLE);
        titleView.setListener(titleListener);
        headerView = new RMDSPFinishHeaderView(context);
               
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With the "recommend" extra the title shows its download area and the header becomes
        // clickable; otherwise the back button is hidden and a finish-labelled skip button is
        // shown.
        if (bundle != null && "recommend".equals(bundle.getString("extra")))
        {
            titleView.showDownloadArea();
            headerView.setOnClickListener(new PhoneFinishHeaderClickListener(this));
        }
        else
        {
            titleView.hideBackBtn();
            titleView.setRightBtnText(getString(R.string.finish));
            titleView.showSkipBtn(new PhoneFinishSkipClickListener(this));
        }
        
        listView = (TXGetMoreListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setOnScrollListener(this);
        listView.addHeaderView(headerView);
        
        footerView = new CommentFooterView(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL, TXScrollViewBase.ScrollMode.NONE);
        listView.addFooterView(footerView);
        
        adapter = new RMDPhoneFinishAdapterV2(context);
        listView.setAdapter(adapter);
        listView.addClickLoadMore();
        listView.setShowLoadFinish(true);
        listView.setNeedShowSeaLevel(false);
        
        finishedTipText = (TextView) findViewById(R.id.finished_tip);
        recommendTipText = (TextView) findViewById(R.id.recommend_tip);
        successfulFinishLayout = (RelativeLayout) findViewById(R.id.rl_successful_finish);
    
        // Only the recommend tip is visible at first; the finished tip and the success layout
        // start hidden.
        finishedTipText.setVisibility(View.GONE);
        successfulFinishLayout.setVisibility(View.GONE);
        recommendTipText.setVisibility(View.VISIBLE);
        initAnimationViews();
        
    }


    /**
     * Looks up every view the staged animation uses and hides the fly images and phone layout so
     * each stage can reveal its own view.
     */
    private void initAnimationViews()
    {

        phoneLayout = (RelativeLayout)findViewById(R.id.rl_phone_layout);
        phoneLayout.setVisibility(View.INVISIBLE);
        flyOrgImage1 = (ImageView)findViewById(R.id.iv_fly_single_org1);
        flyOrgImage1.setVisibility(View.INVISIBLE);
        flyOrgImage2 = (ImageView)findViewById(R.id.iv_fly_single_org2);
        flyOrgImage2.setVisibility(View.INVISIBLE);
        flyOrgImage3 = (ImageView)findViewById(R.id.iv_fly_single_org3);
        flyOrgImage3.setVisibility(View.INVISIBLE);
        flyImage1 = (ImageView)findViewById(R.id.iv_fly_single1);
        flyImage1.setVisibility(View.INVISIBLE);
        flyImage2 = (ImageView)findViewById(R.id.iv_fly_single2);
        flyImage2.setVisibility(View.INVISIBLE);
        flyImage3 = (ImageView)findViewById(R.id.iv_fly_single3);
        flyImage3.setVisibility(View.INVISIBLE);
        tipsText = (TextView)findViewById(R.id.tv_tips_info);
        flyLayout = (RelativeLayout)findViewById(R.id.rl_fly_single_layout);
       
        successfulBgImage = (ImageView)findViewById(R.id.iv_successful_bg);
        successfulImage1 = (ImageView)findViewById(R.id.iv_successful1);
        successfulImage2 = (ImageView)findViewById(R.id.iv_successful2);
        
        phoneContainer = (RelativeLayout)findViewById(R.id.rl_phone_container);
        animContainer = (LinearLayout)findViewById(R.id.ll_anim_container);
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras at all, animContainer keeps whatever visibility the layout file gives it.
        if (bundle != null)
        {
            if (bundle.getString("extra") != null && "recommend".equals(bundle.getString("extra")))
            {
                animContainer.setVisibility(View.GONE);
            }
            else
            {
                animContainer.setVisibility(View.VISIBLE);
            }
        }
        
    }


    /**
     * Builds the old-phone layout: the title bar with a back text and bottom line, and the bottom
     * recycling bar whose action text this activity handles in onClick.
     */
    private void initOldPhoneViews()
    {
        titleView = (WifiTransferTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.switch_phone_send_finish));
        titleView.setTitleVisable(View.VISIBLE);
        titleView.setTitleBgColor(getResources().getColor(R.color.white));
        titleView.setListener(titleListener);
        titleView.setBackFontShow();
        titleView.showBottomLine(true);
        
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom_layout);
        recyclingInfoText = (TextView) findViewById(R.id.tv_recycling_info);
        recyclingActionText = (TextView) findViewById(R.id.tv_recycling_action);
        recyclingActionText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Reports slot "01" with action 200, then, only once recycling info has arrived, opens the
        // jump URL from the response, or a fixed in-app webview link when that URL is empty.
        case R.id.tv_recycling_action:
            LogUtil.d(RMDPhoneFinishActivityV2.class.getSimpleName(), "*** tv_recycling_action ***");
            logReport(context, "01", "", 200);
            if (recyclingInfo != null)
            {
                String url;
                if (!TextUtils.isEmpty(recyclingInfo.jumpUrl))
                {
                    url = recyclingInfo.jumpUrl;
                }
                else
                {
                    url = "tsp://webview?url=http%3a%2f%2fmobile.huishoubao.com%2fmobile%2fgetBrands.html%3fpid%3dYOUR_PID%26mode%3d0%26goback%3d1";
                }
                
                Bundle bundle = new Bundle();
                LinkDispatcher.startWithFlag(context, url, bundle);
                LogUtil.d(RMDPhoneFinishActivityV2.class.getSimpleName(), "url : " + url);
            }
            break;

        default:
            break;
        }
    }


    /**
     * Adding a title string at index 0 and then removing index 0 leaves appModels with the
     * contents it had; the adapter is then given the list and redrawn. The model argument is not
     * read.
     */
    void refreshAppList(SimpleAppModel model)
    {
        if (appModels == null)
        {
            appModels = new ArrayList<Object>();
        }
        appModels.add(0, getString(R.string.sp_finish_group_title1));
        appModels.remove(0);
            
        if (adapter != null)
        {
            adapter.refreshData(appModels);
            adapter.notifyDataSetChanged();
        }
    }
    

    /**
     * Fills the offer text from the response's phoneInfo when both exist. isShow then sets the
     * bottom bar to VISIBLE or GONE, and slot "01" with action 100 is reported whenever the bar
     * exists, even when it is hidden.
     */
    void updateRecyclingInfo(boolean isShow)
    {
        if ((recyclingInfo != null) && (recyclingInfoText != null))
        {
            recyclingInfoText.setText(String.format(getString(R.string.sp_old_phone_format), recyclingInfo.phoneInfo));
        }
        if (bottomLayout != null)
        {
            bottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            logReport(context, "01", "", 100);
        }
    }
    
    
    // ///////////////////////////////////////////////
    // AbsListView.OnScrollListener
    // ///////////////////////////////////////////////
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    /**
     * Requests the next page only once scrolling stops with the last row visible: with 12 rows,
     * getLastVisiblePosition must be 11. The header and footer are counted in getCount.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 判断是否滚到底部
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if (view.getLastVisiblePosition() == view.getCount() - 1)
            {
                if (hasMoreData && (installedAppSyncModule != null))
                {
                    // Reuses syncBuffer and installedApps from the last response, so the module
                    // can continue where that page ended.
                    installedAppSyncModule.requestSync(syncBuffer, null, installedApps, null);
                }
            }
        }
    }

    // ///////////////////////////////////////////////
    // UIEventListener
    // ///////////////////////////////////////////////
    @Override
    public void handleUIEvent(Message msg)
    {
        switch (msg.what)
        {
        }

    }

    @Override
    public void onConnected(APN apn)
    {
        // Runs on each reconnect and re-sends the request that each layout is still waiting for.
        LogUtil.d(RMDPhoneFinishActivityV2.class.getSimpleName(), "*** onConnected ***");
        SwitchPhoneManager.bindWifiNetwork();
        // The old-phone page only waits for its recycling offer.
        if (installedAppSyncModule == null)
        {
            if (recyclingInfo == null)
            {
                recyclingEngine.sendRequest();
            }
            return;
        }
        // Asks for details of one fixed package only when its launcher database file exists in
        // this app's database directory.
        if ((!appDetailRequested) && (isQlauncherDbExists()))
        {
            ArrayList<AppDetailParam> params = new ArrayList<AppDetailParam>();
            AppDetailParam item = new AppDetailParam();
            item.packageName = "com.tencent.qlauncher.lite";
            params.add(item);
            appDetailModule.requestAppDetails(params);
        }
            
        // Repeats the first sync only while no continuation buffer has arrived and syncRequested
        // is false.
        if ((!syncRequested) && (syncBuffer == null))
        {
            installedAppSyncModule.requestSync(syncBuffer, null, installedApps, null);
        }
        
        // Runs the background sync task on the callback's thread, not on a separate worker.
        new BackgroundSyncTask().run();
    }

    @Override
    public void onDisconnected(APN apn)
    {
        
    }

    @Override
    public void onConnectivityChanged(APN current, APN future)
    {
        
    }
    
    // 判断qlauncher数据库文件是否存在
    public boolean isQlauncherDbExists()
    {
        boolean result = false;
        // getDatabasePath resolves the name inside this app's own database directory, so the check
        // says nothing about other apps' files.
        File dbFile = getDatabasePath("qlauncher_order.db");
        if (dbFile != null)
        {
            LogUtil.d(RMDPhoneFinishActivityV2.class.getSimpleName(), "file.getAbsolutePath() : " + dbFile.getAbsolutePath() + ", file.exists() : " + dbFile.exists());
            result = dbFile.exists();
        }
        return result;
    }
    
    @Override
    public int getActivityPageId()
    {
        // Picks the reporting page id from phoneStatus, not from the inflated layout.
        return (Global.PhoneStatus.NEW_PHONE == phoneStatus) ? 2023
                : 2013;
    }
    
    @Override
    public STPageInfo getStPageInfo()
    {
        // Refreshes the inherited page info's id on every call, so it follows phoneStatus.
        stPageInfo.pageId = getActivityPageId();
        return stPageInfo;
    }
    
    /**
     * Static so that the activity and its helper objects can report. The int is logged as the
     * action id and passed to buildSTInfo; source becomes the slot id and modelType the extra
     * data.
     */
    public static void logReport(Context context, String source, String modelType, int pageId)
    {
        LogUtil.d("RMDPhoneFinishActivityV2", "[logReport] ---> actionId = " + pageId + ", slotId = " + source + ", extraData = " + modelType);
        STInfoV2 st = StPageInfoFactory.buildSTInfo(context, pageId);
        st.slotId = source;
        st.extraData = modelType;
        StReporter.report(st);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Waits 500 ms after the first focus on a new phone, so views are laid out before the
        // staged animation starts; the flag keeps later focus changes from posting it again.
        if ((Global.PhoneStatus.NEW_PHONE == phoneStatus) && !hasWindowFocusHandled)
        {
            hasWindowFocusHandled = true;
            HandlerUtils.getMainHandler().postDelayed(new PhoneFinishFocusRunnable(this), 500);
        }
    }
    
    /**
     * Builds a 500 ms fly-in: a move by the given deltas, with a scale from 1 to 0.7 about an
     * absolute pixel pivot at (1, 1). The view fades in from 0 to 1 during the first 150 ms, then
     * fades from 1 to 0.3 between 150 ms and 500 ms. Passing true makes the set share one
     * interpolator.
     */
    AnimationSet createFlyAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
    {
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnimation.setDuration(500);
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, 1.0f, 1.0f);
        scaleAnim.setDuration(500);//设置动画时间
        // 从0.0到1.0
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(150);
        // 从1.0到0.3
        AlphaAnimation alphaAnimationEnd = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimationEnd.setStartOffset(150);
        alphaAnimationEnd.setDuration(350);
        animSet.addAnimation(translateAnimation);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(alphaAnimation);
        animSet.addAnimation(alphaAnimationEnd);
        return animSet;
    }

    /**
     * Fades in and scales from 0 to full size about the view's centre over 300 ms.
     */
    final AnimationSet createAppearAnimation()
    {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f); //从0.0到1.0
        aa.setDuration(300);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);//设置动画时间
        animSet.addAnimation(aa);
        animSet.addAnimation(scaleAnim);
        return animSet;
    }
    
    /**
     * Moves the view up by flyLayout's current height over 300 ms. It needs initAnimationViews to
     * have run and the layout to have been measured, because a height of 0 gives no movement.
     */
    final Animation createSlideUpAnimation()
    {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, - 1 * flyLayout.getHeight());
        animation.setDuration(300);
        return animation;
    }

    /**
     * Pulses between half and full opacity every 500 ms, reversing each time, until the animation
     * is cleared, as onStop does.
     */
    final Animation createBlinkAnimation()
    {
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * Same fade and centre scale as createAppearAnimation, 300 ms.
     */
    final AnimationSet createPopInAnimation()
    {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f); //从0.0到1.0
        aa.setDuration(300);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);//设置动画时间
        animSet.addAnimation(aa);
        animSet.addAnimation(scaleAnim);
        return animSet;
    }
    
    /**
     * Same fade and centre scale again; each call returns a new set, so views never share one
     * animation.
     */
    final AnimationSet createPopInSetAnimation()
    {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f); //从0.0到1.0
        aa.setDuration(300);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);//设置动画时间
        animSet.addAnimation(aa);
        animSet.addAnimation(scaleAnim);
        return animSet;
    }

    /**
     * Posted work and animation listeners that drive the staged sequence; each is created with
     * this activity and so holds a reference to it.
     */
    Runnable delayedStartTask = new PhoneFinishDelayedStartRunnable(this);
    
    Animation.AnimationListener phoneShowListener = new PhoneFinishPhoneShowListener(this);
    
    Animation.AnimationListener flyOriginListener = new PhoneFinishFlyOriginListener(this);
        
    Animation.AnimationListener flyIconListener = new PhoneFinishFlyIconListener(this);
        
    Animation.AnimationListener successBgListener = new PhoneFinishSuccessBgListener(this);
    
    Animation.AnimationListener successIconListener = new PhoneFinishSuccessIconListener(this);
    
    Animation.AnimationListener successIconEndListener = new PhoneFinishSuccessIconEndListener(this);

    Animation.AnimationListener slideUpListener = new PhoneFinishSlideUpListener(this);
        
    Animation.AnimationListener listShowListener = new PhoneFinishListShowListener(this);

    private Animation.AnimationListener animHideListener = new PhoneFinishAnimHideListener(this);

}
