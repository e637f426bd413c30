/*
 * Shows the screen after a phone-to-phone transfer ends: a title bar, a list whose header and
 * adapter hold finish and recommendation items, and a set of views that animate in. onCreate binds
 * the Wi-Fi network, builds the views, registers callbacks on an AppDetailModule, an
 * InstallManager and the network monitor, and then starts a background init task; onDestroy
 * unregisters the same three. When the network connects, onConnected asks for app details and
 * sends the installed-app list unless the flags say that was already done. The animation factory
 * methods build the sets that the listener fields chain together, and onStop clears every one of
 * them.
 */
package com.tencent.huanji.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.adapter.SwitchPhoneFinishAdapterV2;
import com.tencent.huanji.component.CommentFooterView;
import com.tencent.huanji.component.LauncherCardModel;
import com.tencent.huanji.component.SPFinishHeaderView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.txscrollview.TXGetMoreListView;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.manager.NetworkMonitor;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.AppDetailModule;
import com.tencent.huanji.utils.install.InstallManager;
import com.tencent.huanji.module.RecyclingPoInfoListener;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.module.callback.InstallManagerCallback;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.protocol.jce.SyncGetRecyclingPoInfoResponse;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;

public class SwitchPhoneFinishActivityV2 extends BaseActivity implements View.OnClickListener,
        NetworkMonitor.ConnectivityChangeListener {
    /**
     * Set to this activity in onCreate and used as the Context for views, adapters and reports.
     */
    private Context context = null;

    private WifiTransferTitleView titleView = null;
    
    TXGetMoreListView listView = null;
    SwitchPhoneFinishAdapterV2 adapter = null;
    /**
     * Rows handed to the adapter by addRecommendedApp; holds group-title strings and card models
     * mixed, hence Object.
     */
    public ArrayList<Object> itemList = new ArrayList<Object>();
    InstallManager installManager = null;
	private LinearLayout phoneInfoLayout = null;
	private TextView oldPhoneText = null;
	private TextView tipText = null;
	private TextView finishedTipView = null;
	private TextView recommendTipView = null;
	private RelativeLayout successfulFinishLayout = null;
	SPFinishHeaderView headerView = null;
	CommentFooterView footerView = null;
	AppDetailModule appDetailLoader = null;
	ArrayList<InstalledAppItem> installedApps = new ArrayList<InstalledAppItem>();
	/**
	 * Defaults to OLD_PHONE until onCreate reads Global.getPhoneStatus(); the lifecycle
	 * forwarding, focus handling and page id all branch on it.
	 */
	private Global.PhoneStatus phoneStatus = Global.PhoneStatus.OLD_PHONE;
	/**
	 * Needed by onClick and updateRecyclingInfo; while it is null the recycling button does
	 * nothing and no phone text is set.
	 */
	SyncGetRecyclingPoInfoResponse recyclingInfo = null;
	/**
	 * Together with installListSent, gates the requests in onConnected so that a later reconnect
	 * skips work already marked done.
	 */
	boolean detailRequested = false;
	boolean installListSent = false;
	int reserved1 = 0;
	int recommendRetryCount = 0;
	int reserved3 = 0;
	ImageView flyOriginIcon1 = null;
	ImageView flyOriginIcon2 = null;
	ImageView flyOriginIcon3 = null;
	RelativeLayout phoneLayout = null;
	ImageView flyIcon1 = null;
	ImageView flyIcon2 = null;
	ImageView flyIcon3 = null;

	TextView tipsInfoText = null;
	private RelativeLayout flyLayout = null;
	ImageView successBgIcon = null;
	ImageView successIcon1 = null;
	ImageView successIcon2 = null;
	RelativeLayout phoneContainer = null;
	LinearLayout animContainer = null;
	AnimationSet appearAnimSet = null;
	AnimationSet tipsAnimSet = null;
	AnimationSet successBgAnimSet = null;
	AnimationSet successIconAnimSet = null;
	Animation slideUpAnim = null;
	Animation pulseAnim = null;
	AnimationSet zoomInAnimSet = null;
	AnimationSet slideInAnimSet = null;
	/**
	 * Ensures the delayed first-focus task is posted at most once per activity instance.
	 */
	private boolean focusHandled = false;
	/**
	 * The callback and listener objects are created with the activity, each holding a reference to
	 * it, so the same instances can be registered in onCreate and unregistered in onDestroy.
	 */
	private AppDetailCallback appDetailCallback = new FinishAppDetailCallback(this);
	private InstallManagerCallback installManagerCallback = new FinishInstallManagerCallback(this);
	private RecyclingPoInfoListener recyclingListener = new FinishSwitchStateListener(this);
	private TitleActionListener titleListener = new FinishTitleActionListener(this);
	Animation.AnimationListener phoneShowListener = new PhoneShowAnimationListener(this);
	Animation.AnimationListener flyOriginListener = new FlyOriginAnimationListener(this);
	Animation.AnimationListener flyIconListener = new FlyIconAnimationListener(this);
	Animation.AnimationListener tipsInfoListener = new TipsInfoAnimationListener(this);
	Animation.AnimationListener slideUpListener = new SlideUpAnimationListener(this);
	Animation.AnimationListener successBgListener = new SuccessBgAnimationListener(this);
	Animation.AnimationListener successIconListener = new SuccessIconAnimationListener(this);
	Animation.AnimationListener successIconEndListener = new SuccessIconEndAnimationListener(this);
	Animation.AnimationListener animContainerListener = new AnimContainerAnimationListener(this);
	

	/**
	 * Order matters: phoneStatus is read before the views are built, and both callbacks are
	 * registered before the init task and the network listener start, so any result they deliver
	 * reaches a registered callback. The final report uses slot "-1" with action 100.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		SwitchPhoneManager.bindWifiNetwork();
		this.phoneStatus = Global.getPhoneStatus();
		setContentView(R.layout.new_phone_finish_activity);
		initTitleAndList();
		appDetailLoader = new AppDetailModule();
		appDetailLoader.register(appDetailCallback);
		installManager = new InstallManager();
		installManager.register(installManagerCallback);
		TemporaryThreadManager.get().start(new FinishInitTask(this));
		NetworkMonitorManager.getInstance().register(this);
		logReport(this, "-1", "", 100);
	}

	protected void onResume() {
		super.onResume();
		// Only the new-phone side forwards resume to the title view; onPause mirrors this check.
		if (Global.PhoneStatus.NEW_PHONE == this.phoneStatus) {
			if (titleView != null) {
				titleView.onResume();
			}
		}
	}
	  protected void onPause()
	  {
	    super.onPause();
	    if (Global.PhoneStatus.NEW_PHONE == this.phoneStatus) {
	      if (this.titleView != null) {
	        this.titleView.onPause();
	      }
	    }
	  }

	  /**
	   * Stops every running animation, including the infinitely repeating pulse, so none keep
	   * running while the screen is hidden. The list view's animation is cleared as well.
	   */
	  protected void onStop()
	  {
	    super.onStop();
	    if (this.flyOriginIcon1 != null) {
	      this.flyOriginIcon1.clearAnimation();
	    }
	    if (this.flyOriginIcon2 != null) {
	      this.flyOriginIcon2.clearAnimation();
	    }
	    if (this.flyOriginIcon3 != null) {
	      this.flyOriginIcon3.clearAnimation();
	    }
	    if (this.phoneLayout != null) {
	      this.phoneLayout.clearAnimation();
	    }
	    if (this.flyIcon1 != null) {
	      this.flyIcon1.clearAnimation();
	    }
	    if (this.flyIcon2 != null) {
	      this.flyIcon2.clearAnimation();
	    }
	    if (this.flyIcon3 != null) {
	      this.flyIcon3.clearAnimation();
	    }
	    if (this.tipsInfoText != null) {
	      this.tipsInfoText.clearAnimation();
	    }
	    if (this.successBgIcon != null) {
	      this.successBgIcon.clearAnimation();
	    }
	    if (this.successIcon1 != null) {
	      this.successIcon1.clearAnimation();
	    }
	    if (this.successIcon2 != null) {
	      this.successIcon2.clearAnimation();
	    }
	    if (this.phoneContainer != null) {
	      this.phoneContainer.clearAnimation();
	    }
	    if (this.animContainer != null)
	    {
	      this.animContainer.clearAnimation();
	      // Hiding the container means the sequence does not show again on return; it is made
	      // visible elsewhere.
	      this.animContainer.setVisibility(View.GONE);
	    }
	    if (this.headerView != null) {
	      Bundle extras = getIntent().getExtras();
	      // The header's finished state is turned on only when the intent carries a non-null
	      // "extra" string other than "recommend"; for example "extra"="done" shows it, while a
	      // missing extra or "recommend" leaves it unchanged.
	      if ((extras != null) && (extras.getString("extra") != null)) {
	        if (!"recommend".equals(extras.getString("extra"))) {
	          this.headerView.setSuccessfulFinishVisibility(true);
	        }
	      }
	    }
	    if (this.listView != null) {
	      this.listView.clearAnimation();
	    }
	  }

	  protected void onDestroy()
	  {
	    // Unregisters exactly what onCreate registered, before the base class tears down.
	    appDetailLoader.unregister(appDetailCallback);
	    installManager.unregister(installManagerCallback);
	    NetworkMonitorManager.getInstance().unregister(this);
	    super.onDestroy();
	  }
	  /**
	   * Must run after setContentView, because every findViewById here depends on that layout. The
	   * header is added before setAdapter.
	   */
	  private void initTitleAndList() {
			titleView = (WifiTransferTitleView)this.findViewById(R.id.title_view);
			titleView.setTitleBgColor(getResources().getColor(R.color.white));
			titleView.setTitle(getString(R.string.receive_data_finished));
			titleView.setTitleVisable(View.VISIBLE);
			titleView.setListener(titleListener);
			listView = (TXGetMoreListView)findViewById(R.id.listview);
			listView.setDivider(null);
			headerView = new SPFinishHeaderView(context);
	        headerView.setOnClickListener(new HeaderClickListener(this));
	        listView.addHeaderView(headerView);
	        adapter = new SwitchPhoneFinishAdapterV2(context);
	        listView.setAdapter(adapter);
	        listView.addClickLoadMore();
	        listView.setShowLoadFinish(true);
	        listView.setNeedShowSeaLevel(false);
	        finishedTipView = (TextView) findViewById(R.id.finished_tip);
	        recommendTipView = (TextView) findViewById(R.id.recommend_tip);
	        successfulFinishLayout = (RelativeLayout) findViewById(R.id.rl_successful_finish);
			initAnimationViews();
		}
	  /**
	   * Every animated view starts hidden so that the animation listeners can reveal them one by
	   * one.
	   */
	  private void initAnimationViews()
	  {
	    this.phoneLayout = ((RelativeLayout)findViewById(R.id.rl_phone_layout));
	    // INVISIBLE views keep their layout space and positions before they animate in. GONE on
	    // animContainer takes it out of layout.
	    this.phoneLayout.setVisibility(View.INVISIBLE);
	    this.flyOriginIcon1 = ((ImageView)findViewById(R.id.iv_fly_single_org1));
	    this.flyOriginIcon1.setVisibility(View.INVISIBLE);
	    this.flyOriginIcon2 = ((ImageView)findViewById(R.id.iv_fly_single_org2));
	    this.flyOriginIcon2.setVisibility(View.INVISIBLE);
	    this.flyOriginIcon3 = ((ImageView)findViewById(R.id.iv_fly_single_org3));
	    this.flyOriginIcon3.setVisibility(View.INVISIBLE);
	    this.flyIcon1 = ((ImageView)findViewById(R.id.iv_fly_single1));
	    this.flyIcon1.setVisibility(View.INVISIBLE);
	    this.flyIcon2 = ((ImageView)findViewById(R.id.iv_fly_single2));
	    this.flyIcon2.setVisibility(View.INVISIBLE);
	    this.flyIcon3 = ((ImageView)findViewById(R.id.iv_fly_single3));
	    this.flyIcon3.setVisibility(View.INVISIBLE);
	    this.tipsInfoText = ((TextView)findViewById(R.id.tv_tips_info));
	    this.flyLayout = ((RelativeLayout)findViewById(R.id.rl_fly_single_layout));
	    this.successBgIcon = ((ImageView)findViewById(R.id.iv_successful_bg));
	    this.successIcon1 = ((ImageView)findViewById(R.id.iv_successful1));
	    this.successIcon2 = ((ImageView)findViewById(R.id.iv_successful2));
	    this.phoneContainer = ((RelativeLayout)findViewById(R.id.rl_phone_container));
	    this.animContainer = ((LinearLayout)findViewById(R.id.ll_anim_container));
	    // GONE rather than INVISIBLE, so the container takes no space until it is shown.
	    this.animContainer.setVisibility(View.GONE);
	  }
	  /**
	   * Only the recycling action is handled; any other id returns at once.
	   */
	  public void onClick(View v)
	  {
	    switch (v.getId())
	    {
	      default:
	      return;

	      case R.id.tv_recycling_action:
	        LogUtil.log("RMDPhoneFinishActivityV2", "*** tv_recycling_action ***");
	        logReport(this.context, "01", "", 200);
	        if (this.recyclingInfo != null) {
	          String url;
	          // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
	          // the fixed link below.
	          if (!TextUtils.isEmpty(this.recyclingInfo.jumpUrl)) {
	            url = this.recyclingInfo.jumpUrl;
	        } else {
                url = "tsp://webview?url=http%3a%2f%2fmobile.huishoubao.com%2fmobile%2fgetBrands.html%3fpid%3dPARTNER_ID%26mode%3d0%26goback%3d1";
            }
            Bundle localBundle = new Bundle();
            // An empty Bundle is passed because the dispatcher call takes one, even though there
            // are no extras to send.
            LinkDispatcher.startWithFlag(this.context, url, localBundle);

            LogUtil.log("RMDPhoneFinishActivityV2", "url : " + url);
        }
        break;
    }
  }
	  /**
	   * The recommend app
	   */
	  void addRecommendedApp(SimpleAppModel app) {
	      if (itemList == null) {
	          itemList = new ArrayList<Object>();
	      }
	      itemList.add(0, this.getString(R.string.sp_finish_group_title1));
	      int itemCount = 1;
	      if (app != null) {
	          LauncherCardModel model = new LauncherCardModel();
	          model.title = this.getString(R.string.restore_qlauncher_style);
	          model.content = this.getString(R.string.micro_launcher_support);
	          model.iconText = R.string.icon_photo;
	          model.downloadInfo = app;
	          model.slotId = "02";
	          itemList.add(1, model);
	          itemCount = 2;
	      }
	      // itemCount stays 1 only when no card was added, so a title with nothing under it is
	      // never shown.
	      if (1 == itemCount) {
	          itemList.remove(0);
	      }
	      if (adapter != null) {
	          adapter.setItems(itemList);
	          adapter.notifyDataSetChanged();
	      }
	  }
	  /**
	   * The phone text is filled only when both the recycling info and the text view exist. The
	   * layout becomes VISIBLE (0) or GONE (8), and a report with slot "01" and action 100 is
	   * logged each time the layout exists.
	   */
	  void updateRecyclingInfo(boolean visible)
	  {
	    if ((this.recyclingInfo != null) && (this.oldPhoneText != null)) {
	      this.oldPhoneText.setText(String.format(getString(R.string.sp_old_phone_format), new Object[] { this.recyclingInfo.phoneInfo }));
	    }
	    if (this.phoneInfoLayout != null)
	    {
	      int visibility = 8;
	      if (visible) {
	          visibility = 0;
	      }
	      this.phoneInfoLayout.setVisibility(visibility);
	      logReport(this.context, "01", "", 100);
	    }
	  }
	  
	  /**
	   * Checks only whether the named file exists under this app's database directory; it returns
	   * false when getDatabasePath gives null.
	   */
	  public boolean hasQlauncherDatabase()
	  {
	    File file = getDatabasePath("qlauncher_order.db");
	    boolean exists = false;
	    if (file != null)
	    {
	      LogUtil.log("RMDPhoneFinishActivityV2", "file.getAbsolutePath() : " + file.getAbsolutePath() + ", file.exists() : " + file.exists());
	      exists = file.exists();
	    }
	    return exists;
	  }
	@Override
	public void onConnected(APN apn) {
		LogUtil.log("RMDPhoneFinishActivityV2", "*** onConnected ***");
	    SwitchPhoneManager.bindWifiNetwork();
	    if ((!this.detailRequested) && (hasQlauncherDatabase())) {
            ArrayList<AppDetailParam> pkgNames = new ArrayList<AppDetailParam>();
            AppDetailParam detailParam = new AppDetailParam();
            detailParam.packageName = "com.tencent.qlauncher.lite";
            pkgNames.add(detailParam);
            this.appDetailLoader.requestAppDetails(pkgNames);
        }
        if (!this.installListSent) {
            this.installManager.sendInstalledApps(this.installedApps);
        }
	}
	@Override
	public void onDisconnected(APN apn) {
		//NO-OP
		
	}
	@Override
	public void onConnectivityChanged(APN lastApn, APN curApn) {
		//NO-OP
		
	}
	  int animIndex = 0;


	/**
	 * Returns one page id for the new-phone side and another for all other states.
	 */
	@Override
	public int getActivityPageId() {
		if (Global.PhoneStatus.NEW_PHONE == this.phoneStatus)
		    return 2005;
		return 2013;
	}

	@Override
	public STPageInfo getStPageInfo() {
		this.stPageInfo.pageId = getActivityPageId();
		return this.stPageInfo;
	}
	/**
	 * Static so that callers holding only a Context can report. It builds the stat info for
	 * actionId, adds the slot and extra data, and hands it to StReporter.
	 */
	public static void logReport(Context context, String slotId, String extendedData, int actionId) {
	    LogUtil.log("RMDPhoneFinishActivityV2", "[logReport] ---> actionId = " + actionId + ", slotId = " + slotId + ", extraData = " + extendedData);
	    STInfoV2 info = StPageInfoFactory.createStInfo(context, actionId);
	    info.slotId = slotId;
	    info.extraData = extendedData;
	    StReporter.report(info);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// only the first focus on the new phone posts the delayed task
		if (Global.PhoneStatus.NEW_PHONE == this.phoneStatus && !this.focusHandled) {
			this.focusHandled = true;
			HandlerUtils.getMainHandler().postDelayed(new FirstFocusRunnable(this), 500L);
		}
	}

	  /**
	   * All four parts end at 500 ms: the icon moves by the given deltas and shrinks to 0.7 around
	   * a pivot 1 px from its top-left corner. Its alpha rises to 1 in the first 150 ms, then
	   * falls to 0.3 over the remaining 350 ms. The deltas are pixel offsets from the view's own
	   * position.
	   */
	  AnimationSet createFlyAnimation(float fromXDelta, float toXDelta,
              float fromYDelta, float toYDelta) {
	      AnimationSet animationSet = new AnimationSet(true);
	      TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
	      translateAnimation.setDuration(500);

	      ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, 1.0F, 1.0F);
	      scaleAnimation.setDuration(500);

	      AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f, 1.0f);
	      alphaAnimation1.setDuration(150);

	      AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.3f);
	      alphaAnimation2.setStartOffset(150);
	      alphaAnimation2.setDuration(350);

	      animationSet.addAnimation(translateAnimation);
	      animationSet.addAnimation(scaleAnimation);
	      animationSet.addAnimation(alphaAnimation1);
	      animationSet.addAnimation(alphaAnimation2);
	      return animationSet;
	  }

	  final AnimationSet createAppearAnimation() {
	      AnimationSet animationSet1 = new AnimationSet(true);
	      AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
	      alphaAnim.setDuration(300);
	      // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 scales the view from 0 to full size
	      // around its centre over 300 ms.
	      ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5F, 1, 0.5F);
	      scaleAnim.setDuration(300);
	      animationSet1.addAnimation(alphaAnim);
	      animationSet1.addAnimation(scaleAnim);
	      return animationSet1;
	  }

	  final Animation createSlideUpAnimation() {
	      // Moves up by the full height of flyLayout, which is read when this is called; before
	      // layout the height is 0 and the view does not move.
	      TranslateAnimation animationSet3 = new TranslateAnimation(0f, 0f, 0f, -1.0F * flyLayout.getHeight());
	      animationSet3.setDuration(300);
	      return animationSet3;
	  }

	  /**
	   * Repeats forever, reversing each time: 0.5 to 1 over 500 ms, then back, a 1 s cycle. It
	   * only stops when cleared, as onStop does.
	   */
	  final Animation createPulseAnimation() {
	      AlphaAnimation animationSet4 = new AlphaAnimation(0.5f, 1.0f);
	      animationSet4.setDuration(500);
	      animationSet4.setRepeatMode(Animation.REVERSE);
	      animationSet4.setRepeatCount(Animation.INFINITE);
	      return animationSet4;
	  }

	  /**
	   * Same fade-and-centre-scale as createAppearAnimation; each call returns a new set, so
	   * separate views never share one Animation object.
	   */
	  final AnimationSet createZoomInAnimation() {
	      AnimationSet as = new AnimationSet(true);
	      AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f, 1.0f);
	      alphaAnimation1.setDuration(300);
	      ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5F, 1, 0.5F);
	      scaleAnim.setDuration(300);
	      as.addAnimation(alphaAnimation1);
	      as.addAnimation(scaleAnim);
	      return as;
	  }

	  /**
	   * A third identical 300 ms fade-and-zoom, kept as a separate factory so that its set is a
	   * distinct instance.
	   */
	  final AnimationSet createZoomInAnimationAlt() {
	      AnimationSet as1 = new AnimationSet(true);
	      AlphaAnimation alphaAnimation2 = new AlphaAnimation(0f, 1.0f);
	      alphaAnimation2.setDuration(300);
	      ScaleAnimation scaleAnim1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5F, 1, 0.5F);
	      scaleAnim1.setDuration(300);
	      as1.addAnimation(alphaAnimation2);
	      as1.addAnimation(scaleAnim1);
	      return as1;
	  }

	  /**
	   * Moves up 200 ms from yDelta pixels below its place while fading in over the same 200 ms,
	   * so the view arrives fully opaque.
	   */
	  final AnimationSet createSlideInFromBottomAnimation() {
	      AnimationSet animationSet = new AnimationSet(true);

	      // Translate from 20dp below to its position
	      float yDelta = DensityUtils.dip2px(context, 20f);
	      TranslateAnimation translateAnimation = new TranslateAnimation(
	              0f, 0f,
	              yDelta, 0f
	      );
	      translateAnimation.setDuration(200);

	      // Fade in from alpha 0 to 1
	      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
	      alphaAnimation.setDuration(200);

		  animationSet.addAnimation(translateAnimation);
		  animationSet.addAnimation(alphaAnimation);

		  return animationSet;
	  }

	  /**
	   * A runnable bound to this activity, kept in a field so that the same instance can be posted
	   * again.
	   */
	  Runnable retryRecommendTask = new FinishDelayedRunnable(this);

}
