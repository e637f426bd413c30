/*
 * Shows the download list screen and turns a launch request into a download task. onCreate reads
 * either an outside-call record or the intent extras into an app model, then builds the expandable
 * list and its pinned group header. initDownloadTasks and checkPendingTask then either resume a
 * matching existing task or ask the request module for app detail. The detail, URL and error
 * callbacks lead into onDetailLoaded or onDownloadUrlResult, which save or start the task through
 * the download proxy. A set of APK file keys, filled in onCreate and compared on every onResume,
 * decides when the adapter reloads local APK info, while the typeFlags string read by hasSource
 * decides whether a task starts at once and installs by itself.
 */
package com.tencent.huanji.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpg.banma.R;
import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.adapter.DownloadInfoMultiAdapter;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.invalidater.ScrollInvalidater;
import com.tencent.huanji.component.txscrollview.TXExpandableListView;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.OutterCallDownloadInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.module.AppDetailModule;
import com.tencent.huanji.module.DownloadRequestModule;
import com.tencent.huanji.module.LocalApkModule;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.module.callback.DownloadUrlCallback;
import com.tencent.huanji.module.callback.RequestCallback;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.params.DownloadIntentKeys;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.protocol.jce.SyncGetAppDetailResponse;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class DownloadActivity extends BaseActivity implements UIEventListener, AppDetailCallback, DownloadUrlCallback,
		RequestCallback {
	/**
	 * Handed to the adapter as its pendingTag once the list is built.
	 */
	private String sourceTag;
	/**
	 * Flag characters tested by hasSource: "1" and "3" (on Wi-Fi) let startDownloadTask start the
	 * task, and "2" turns off auto install; onDetailResult appends "1" whenever detail arrives.
	 */
	private String typeFlags;
	private Context activityContext;

	TXExpandableListView listView;
	DownloadInfoMultiAdapter adapter;
	View popBar;

	private TextView groupTitle;
	private TextView groupTitleNum;
	private Button groupAction;
	/**
	 * Static, so it is shared by every instance; updateGroupHeader skips the title update when it
	 * is 0 or below and hides the pinned bar when it is exactly 0.
	 */
	private static int headerDisplayMode = 3;
	/**
	 * Height of the group row at the top of the list, measured in updateGroupHeader (100 when the
	 * row view is missing); it drives the pinned bar's top margin.
	 */
	private int groupHeaderHeight;
	private RelativeLayout containerLayout;

	private DownloadRequestModule downloadRequestModule = new DownloadRequestModule();
	private LocalApkModule localApkModule = new LocalApkModule();

	private LinearLayout emptyLayout = null;

	/**
	 * Group shown in the pinned header, or -1 before any header update.
	 */
	int expandedGroupPos = -1;
	private boolean fromExternal = false;
	private boolean hasExtraInfo = false;
	private boolean jumpToGroup = false;
	private int targetGroupIndex = 0;

	private String extraString;// 额外参数

	private String userSource = "";// 用户来源

	// Entries are "path_length_lastModified" of the APK files already known
	private HashSet<String> apkFileKeys = new HashSet<String>();

	private OutterCallDownloadInfo launchInfo;
	private boolean showEmptyPage = false;

	private final int modeOne = 1;
	private Dialog loadingDialog = null;
	private final int modeTwo = 2;
	/**
	 * Id of the latest detail request; empty-detail and timeout callbacks carrying another id are
	 * ignored.
	 */
	long requestId = 0;
	private boolean groupsLoaded = false;
	/**
	 * Set by the first startDownloadTask call, so later calls in this activity do nothing.
	 */
	private boolean refreshed = false;
	private volatile boolean isStopping = false;
	/**
	 * Set once by fillLocalInfo and not cleared here, so only the first call sends a detail
	 * request.
	 */
	volatile boolean localInfoLoading = false;
	private Boolean isFirstPage = true;
	private Boolean isSpecialPage = false;
	private String pageCode = "11_001";
	private boolean hasNewAppToInstall = false;
	AppDetailModule statModule = new AppDetailModule();
	/**
	 * Set when the layout cannot be inflated; onStart, onStop and onDestroy then skip all listener
	 * and module work.
	 */
	private boolean initFailed = false;
	private WifiTransferTitleView titleView = null;
	private TitleActionListener titleListener = new TitleBarListener(this);
	private ScrollInvalidater scrollListener = new ScrollListener(this);
	/**
	 * App described by the intent extras; set back to null once its task has been resumed or
	 * created.
	 */
	SimpleAppModel appModel;
	/**
	 * Receives message 1, sent 100 ms after onCreate scrolls to a target group.
	 */
	private Handler handler = new DelayedHandler(this);

	@Override
	public int getActivityPageId() {
		// isSpecialPage picks which of the two page ids is reported.
		return isSpecialPage.booleanValue() ? 20100201 : 2024;
	}

	@Override
	public int getActivityPrePageId() {
		if (launchInfo != null) {
			// An outside launch reports one of two fixed previous-page ids by its sourceType; any
			// other launch defers to the base class.
			return launchInfo.sourceType == 2 ? -1101 : -1100;
		}
		return super.getActivityPrePageId();
	}

	@Override
	public boolean activityNeedAutoExposure() {
		// The page report is sent from onCreate with actionId 100 rather than by automatic
		// exposure.
		return false;
	}

	/**
	 * Builds report info from the app's current download state (status type and detail) and
	 * attaches the activity's external info when the factory returns a result.
	 */
	private STInfoV2 createStInfo(SimpleAppModel model) {
		AppConst.AppState state = DownloadModelUtils.getAppState(model);
		STInfoV2 info = StPageInfoFactory.createPageInfo(this, model, "-1", STStateUtil.getStatusType(state),
				STStateUtil.getStatusDetail(state, model));
		if (info != null) {
			info.setExternalInfo(stExternalInfo);
		}
		return info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the layout fails to inflate, the activity ends at once and initFailed keeps the
		// lifecycle callbacks from touching views that were never set up.
		try {
			setContentView(R.layout.activity_download);
		} catch (Throwable e) {
			initFailed = true;
			finish();
			return;
		}
		activityContext = this;
		downloadRequestModule.register(this);
		localApkModule.register(this);

		Intent intent = getIntent();
		// Two launch paths: an outside-call record read from the intent wins, and the extras
		// bundle is read only when there is none.
		launchInfo = OutterCallDownloadInfo.fromIntent(intent);
		if (launchInfo != null) {
			fromExternal = true;
			if (launchInfo.sourceType == 1) {
				STConfig.currentVia = "ANDROID.YYB.DOWNURL";
				if (stExternalInfo != null) {
					stExternalInfo.via = "ANDROID.YYB.DOWNURL";
				}
			}
		} else {
			Bundle params = intent.getExtras();
			if (params != null) {
				long appId = 0;
				// The app id is parsed only when no package name was given, so the package name
				// takes priority as the lookup key.
				String packageName = params.getString(DownloadIntentKeys.KEY_PACKAGE_NAME);
				if (TextUtils.isEmpty(packageName)) {
					appId = StringUtils.parseLong(params.getString(DownloadIntentKeys.KEY_APP_ID));
				}
				long apkId = StringUtils.parseLong(params.getString(DownloadIntentKeys.KEY_APK_ID));
				typeFlags = params.getString(DownloadIntentKeys.KEY_TYPE_FLAGS);
				int versionCode = StringUtils.parseInt(params.getString(DownloadIntentKeys.KEY_VERSION_CODE));
				String appName = params.getString(DownloadIntentKeys.KEY_APP_NAME);
				String at = params.getString(DownloadIntentKeys.KEY_AT);
				fromExternal = params.getBoolean(DownloadIntentKeys.KEY_FROM_EXTERNAL);
				sourceTag = params.getString(DownloadIntentKeys.KEY_SOURCE_TAG);
				hasExtraInfo = !TextUtils.isEmpty(params.getString(DownloadIntentKeys.KEY_EXTRA_INFO));
				targetGroupIndex = StringUtils.parseInt(params.getString(DownloadIntentKeys.KEY_GROUP_INDEX));
				if (StringUtils.parseInt(params.getString(DownloadIntentKeys.KEY_JUMP_TO_GROUP)) == 1) {
					jumpToGroup = true;
				}
				userSource = params.getString(DownloadIntentKeys.KEY_USER_SOURCE);
				// An app model is built only when there is a package name or a positive apk id;
				// otherwise no pending task is looked up.
				if (!TextUtils.isEmpty(packageName) || apkId > 0) {
					appModel = new SimpleAppModel();
					appModel.appId = appId;
					appModel.packageName = packageName;
					appModel.appName = appName;
					appModel.apkId = apkId;
					appModel.atValue = at;
					appModel.versionCode = versionCode;
					extraString = params.getString(DownloadIntentKeys.KEY_EXTRA_FLAG);
					appModel.extraFlag = (byte) StringUtils.parseIntOrDefault(extraString, 0);
					// Only an extraFlag of 1 also carries an apk count; an unparsable flag
					// defaults to 0.
					if (appModel.extraFlag == 1) {
						int apkCount = StringUtils.parseInt(params.getString(DownloadIntentKeys.KEY_APK_COUNT));
						appModel.apkCount = apkCount;
					}
				}
				hasNewAppToInstall = params.getBoolean("has_new_app_to_install", false);
				AppConfig.getInstance().setDownloadPageOpened(true);
			}
		}
		// Records the APK files already on disk before the first onResume, so loadLocalApkList
		// reloads only when a file is new or changed.
		loadApkFileKeys();
		titleView = (WifiTransferTitleView) findViewById(R.id.title_view);
		titleView.setTitleBgColor(getResources().getColor(R.color.white));
		titleView.setTitle(getString(R.string.down_page_title));
		titleView.setListener(titleListener);
		titleView.setBackFontShow();

		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_download_task);
		containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
		listView = (TXExpandableListView) findViewById(R.id.list_view);
		popBar = findViewById(R.id.pop_bar);

		groupTitle = (TextView) findViewById(R.id.group_title);
		groupTitleNum = (TextView) findViewById(R.id.group_title_num);
		groupAction = (Button) findViewById(R.id.group_action);
		adapter = new DownloadInfoMultiAdapter(activityContext, listView, new CreatingRetryClickListener(this));
		// shouldHideList puts the adapter in downloading-only mode for a plain outside launch, and
		// the same test below drops the scroll listener and pinned bar.
		adapter.setDownloadingOnly(shouldHideList());
		listView.setDivider(null);
		// A 28 dp empty footer so the last row is not flush with the bottom edge.
		ImageView imgView = new ImageView(activityContext);
		AbsListView.LayoutParams layoutPra = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(activityContext, 28.0f));
		imgView.setLayoutParams(layoutPra);
		listView.getExpandableListView().addFooterView(imgView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		if (shouldHideList()) {
			listView.setOnScrollListener(null);
			popBar.setVisibility(View.GONE);
		} else {
			listView.setOnScrollListener(scrollListener);
			popBar.setVisibility(View.VISIBLE);
		}
		adapter.setViewInvalidater(scrollListener);
		// A failure to set the selector is ignored; the list keeps working without it.
		try {
			listView.setSelector(R.drawable.transparent_selector);
		} catch (Exception localException) {
		}
		listView.setOnGroupClickListener(new GroupClickListener(this));
		adapter.reload();
		adapter.enabled = hasNewAppToInstall;
		adapter.pendingTag = sourceTag;
		initDownloadTasks();

		// For an outside launch asking to jump, the index is the sum of child rows in the groups
		// before the target, minus one: with groups 0 and 1 holding 3 and 4 children and a target
		// of 2, it selects row 6.
		if (fromExternal && targetGroupIndex != 0 && listView != null && adapter != null && jumpToGroup) {
			if (targetGroupIndex < adapter.getGroupCount()) {
				int index = 0;
				for (int i = 0; i < targetGroupIndex; i++) {
					index += adapter.getChildrenCount(i);
				}
				listView.setSelection(index - 1);
				handler.sendEmptyMessageDelayed(1, 100L);
			}
		}
		AstApp.getInstance().getMainHandler().sendEmptyMessage(1121);
		STInfoV2 pageInfo = createStInfo(appModel);
		if (pageInfo != null) {
			pageInfo.actionId = 100;
		}
		StReporter.report(pageInfo);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.app_detail_cfg_icon_size));
		if (AppConfig.getInstance().getBoolean("key_download_center_red_dot", false)) {
			// The red-dot flag is cleared as soon as the page opens.
			AppConfig.getInstance().setValue("key_download_center_red_dot", Boolean.valueOf(false));
			if ((adapter.getPausedOrFailedCount() <= 1) && (adapter.getDownloadedCount() > 1)) {
				return;
			}
		}
	}

	/**
	 * Starts a reported download for each card in the sync response; a null or empty list only
	 * shows a short toast, and either way the apk.jce file in the root directory is deleted
	 * afterwards.
	 */
	private void handleCardList(ArrayList<CardItem> cards) {
		if ((cards != null) && (cards.size() > 0)) {
			int index = 0;
			for (CardItem localCardItem : cards) {
				SimpleAppModel model = DownloadModelUtils.convertCardItem(localCardItem);
				STInfoV2 info = appExposure(model, index);
				info.actionId = 900;
				StReporter.report(info);
				ApkDownloadInfo downloadInfo = ApkDownloadInfo.fromAppModel(model,
						STStateUtil.toStatInfo(info));
				downloadInfo.needReport = true;
				DownloadProxy.getInstance().startDownload(downloadInfo);
				index += 1;
			}
		} else {
			Toast.makeText(this, "当前应用无法使用秒传，请使用传输APK的方式", Toast.LENGTH_SHORT).show();
		}

		FileUtils.deleteFile(FileUtils.getRootDir() + File.separator + "apk.jce");
	}

	/**
	 * Only a SyncGetAppDetailResponse with ret 0 reaches handleCardList; other responses are
	 * dropped without notice.
	 */
	@Override
	public void onSyncDetail(int requestId, JceStruct request, JceStruct response) {
		if ((response instanceof SyncGetAppDetailResponse)) {
			SyncGetAppDetailResponse localSyncGetAppDetailResponse = (SyncGetAppDetailResponse) response;
			if ((localSyncGetAppDetailResponse != null) && (localSyncGetAppDetailResponse.ret == 0)) {
				handleCardList(localSyncGetAppDetailResponse.cardList);
			}
		}
	}

	/**
	 * Only logs the error code and network state; no retry or UI change follows.
	 */
	@Override
	public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
		LogUtil.error("*** onGetAppDetailFailed ***, errorCode = " + errorCode + ", isNetworkActive : "
				+ NetworkUtils.isNetworkActive());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers for the same fifteen event ids that onStop removes; any id added here must
		// also be removed there.
		if (!initFailed) {
			AstApp.getInstance().getEventController().addUIEventListener(1009, this);
			AstApp.getInstance().getEventController().addUIEventListener(1022, this);
			AstApp.getInstance().getEventController().addUIEventListener(1015, this);
			AstApp.getInstance().getEventController().addUIEventListener(1011, this);
			AstApp.getInstance().getEventController().addUIEventListener(1045, this);
			AstApp.getInstance().getEventController().addUIEventListener(1003, this);
			AstApp.getInstance().getEventController().addUIEventListener(1160, this);
			AstApp.getInstance().getEventController().addUIEventListener(1155, this);
			AstApp.getInstance().getEventController().addUIEventListener(1177, this);
			AstApp.getInstance().getEventController().addUIEventListener(1159, this);
			AstApp.getInstance().getEventController().addUIEventListener(1169, this);
			AstApp.getInstance().getEventController().addUIEventListener(1164, this);
			AstApp.getInstance().getEventController().addUIEventListener(1168, this);
			AstApp.getInstance().getEventController().addUIEventListener(1220, this);
			AstApp.getInstance().getEventController().addUIEventListener(1221, this);
			adapter.onStart();
			adapter.notifyDataSetChanged();
			// Events that arrived while the page was stopped were missed, so the list and empty
			// page are refreshed here.
			updateEmptyView();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!initFailed) {
			AstApp.getInstance().getEventController().removeUIEventListener(1009, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1022, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1015, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1011, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1045, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1003, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1160, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1155, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1177, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1159, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1169, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1164, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1168, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1220, this);
			AstApp.getInstance().getEventController().removeUIEventListener(1221, this);
			adapter.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the adapter and unregisters this activity from the request modules registered
		// in onCreate.
		super.onDestroy();
		if (!initFailed) {
			if (adapter != null) {
				adapter.onDestroy();
			}
			if (downloadRequestModule != null) {
				downloadRequestModule.unregister(this);
			}
			if (localApkModule != null) {
				localApkModule.unregister(this);
			}
			statModule.unregister(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rescans the APK directory on every resume, so files added while the page was hidden are
		// picked up.
		loadLocalApkList();
		if (adapter != null) {
			adapter.onResume();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Recomputes whether the empty page shows, reloads the adapter in the background when an APK
	 * file is new or changed, and starts a background local-APK load.
	 */
	private void loadLocalApkList() {
		boolean hasApkFile = false;
		boolean needGetApkInfoAgain = false;
		boolean hasDownTask = false;

		File file = new File(ApkIntegrityChecker.apkDirPath);
		String[] names = file.list(new ApkFilenameFilter(this));
		if (names != null && names.length > 0) {
			hasApkFile = true;
		}

		if (adapter.getTotalDownloadAllSize() > 0) {
			hasDownTask = true;
		}

		// The empty page shows only when there are no download tasks and no APK files.
		showEmptyPage = !hasDownTask && !hasApkFile;

		if (names != null && names.length > 0) {
			for (String name : names) {
				String path = ApkIntegrityChecker.apkDirPath + File.separator + name;
				File f = new File(path);
				if (f.isFile() && f.exists()) {
					// The key holds size and modification time, so a file rewritten at the same
					// path yields a new key; the loop stops at the first new key, and any further
					// new files are recorded on a later pass.
					String key = path + "_" + f.length() + "_" + f.lastModified();
					// a file not seen before means the APK info has to be reloaded
					if (apkFileKeys.add(key)) {
						needGetApkInfoAgain = true;
						break;
					}
				}
			}
		}

		if (needGetApkInfoAgain) {
			adapter.reloadInBackground();
		}

		LogUtil.debug("DownloadTag", "loadAllApkInfoAndRefreshUI ---> hasApkFile : " + hasApkFile + ", hasDownTask : "
				+ hasDownTask + ", isShowEmptyPage : " + showEmptyPage + ", needGetApkInfoAgain : " + needGetApkInfoAgain);

		TemporaryThreadManager.get().start(new LocalApkLoadTask(this));
		updateEmptyView();
	}

	/**
	 * Runs only once the download proxy has loaded its tasks; otherwise event 1045 calls it again
	 * later, and groupsLoaded keeps that from repeating.
	 */
	private void initDownloadTasks() {
		if (DownloadProxy.getInstance().isLoaded()) {
			checkPendingTask();
			groupsLoaded = true;
			adapter.reload();
			if (appModel != null) {
				InstalledAppItem item = new InstalledAppItem();
				item.appId = appModel.appId;
				item.packageName = appModel.packageName;
				item.versionCode = appModel.versionCode;
			}
			// Every group starts expanded.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			updateEmptyView();
		}
	}

	/**
	 * Seeds apkFileKeys with the same path_length_lastModified format that loadLocalApkList and
	 * event 1221 use; the formats must match or files will look new or fail to be removed.
	 */
	private void loadApkFileKeys() {
		long startTime = System.currentTimeMillis();
		if (apkFileKeys == null) {
			apkFileKeys = new HashSet<String>();
		}
		File file = new File(ApkIntegrityChecker.apkDirPath);
		String[] names = file.list(new ApkSetFilter(this));
		if (names != null && names.length > 0) {
			for (String name : names) {
				String path = ApkIntegrityChecker.apkDirPath + File.separator + name;
				LogUtil.debug("DownloadTag", "getApkSet ---> filePath : " + path);
				File f = new File(path);
				if (f.isFile() && f.exists()) {
					String key = path + "_" + f.length() + "_" + f.lastModified();
					apkFileKeys.add(key);
				}
			}
		}
	}

	private void updateEmptyView() {
		if (showEmptyPage) {
			if (containerLayout != null) {
				containerLayout.setVisibility(View.GONE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (containerLayout != null) {
				containerLayout.setVisibility(View.VISIBLE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks for an existing task by download key, then by package and version code; a found task
	 * for which needsUpdate reports true is started with the intent extras applied, and otherwise
	 * a detail request is made for the app.
	 */
	final void checkPendingTask() {
		boolean shouldRefresh = false;
		if (appModel != null) {
			ApkDownloadInfo info = DownloadProxy.getInstance().findTask(appModel.getDownloadKey());
			if (info == null) {
				info = DownloadProxy.getInstance().findApkTaskByVersion(appModel.packageName, appModel.versionCode);
			}
			if (info != null && info.needsUpdate(appModel)) {
				shouldRefresh = true;
				// The report info is built before appModel is cleared, since it is derived from
				// the model.
				STInfoV2 stInfo = createStInfo(appModel);
				appModel = null;
				applyExtras(info);
				startDownloadTask(info, false, stInfo);
			}
		}
		// The list shows a creating row while detail is fetched; fillLocalInfo runs at once when
		// local APK data is ready, otherwise on a background loader.
		if (appModel != null && !shouldRefresh) {
			adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.CREATING);
			if (ApkManager.getInstance().isLocalApkDataReady()) {
				fillLocalInfo((LocalApkInfo) null);
			} else {
				TemporaryThreadManager.get().start(new LocalApkInfoLoader(this));
			}
		} else {
			adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE);
			// With no app model to create, an outside launch goes straight to the URL path using
			// the URI from its call record.
			if (launchInfo != null) {
				onDownloadUrl(0, 0, (byte) 0, (byte) 0, launchInfo.getUriFromOutCall());
			}
		}
	}

	/**
	 * Synchronized and guarded by localInfoLoading, so the direct call and the background loader
	 * cannot both send a request.
	 */
	synchronized void fillLocalInfo(LocalApkInfo localApkInfo) {
		if (!localInfoLoading) {
			localInfoLoading = true;
			if (localApkInfo == null) {
				// Looks up the installed copy by package name, falling back to app id when only a
				// positive id is known.
				if (!TextUtils.isEmpty(appModel.packageName)) {
					localApkInfo = ApkManager.getInstance().getLocalApkInfo(appModel.packageName);
				} else if (appModel.appId > 0) {
					localApkInfo = ApkManager.getInstance().getLocalApkInfo(appModel.appId);
				}
			}
			// Local manifest md5 and version code are copied into the model only when the md5 is
			// present, so the detail request can describe the installed copy.
			if (localApkInfo != null && !TextUtils.isEmpty(localApkInfo.manifestMd5)) {
				appModel.manifestMd5 = localApkInfo.manifestMd5;
				appModel.localVersionCode = localApkInfo.mVersionCode;
			}
			requestId = downloadRequestModule.requestAppDetail(appModel);
		}
	}

	/**
	 * Copies the launch intent's extras onto the task; a missing bundle or task leaves it
	 * unchanged.
	 */
	private void applyExtras(ApkDownloadInfo info) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null && info != null) {
			info.readFromBundle(extras);
		}
	}

	@Override
	public synchronized void onDetailResult(int requestId, int errorCode, byte mode, byte mode1, AppSimpleDetail detailInfo) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A detail result also adds "1" (start at once) to typeFlags, keeping the caller's "2" (no
		// auto install); with no detail, an outside launch falls back to its own URI.
		if (detailInfo != null) {
			typeFlags = (typeFlags == null ? "" : typeFlags) + "1";
			this.requestId = requestId;
			onDetailLoaded(requestId, errorCode, detailInfo);
		} else if (launchInfo != null) {
			onDownloadUrlResult(requestId, errorCode, mode, mode1, launchInfo.getUriFromOutCall());
		} else if (mode == 2) {
			onDetailTimeout(requestId, errorCode);
		} else {
			onDetailLoaded(requestId, errorCode, null);
		}
	}

	/**
	 * The task name is the urlTicket when set, else the last path segment without ".apk": a path
	 * "/files/game.apk" gives "game".
	 */
	private void onDownloadUrlResult(int requestId, int errorCode, byte mode, byte mode1, String url) {
		SimpleAppModel app = new SimpleAppModel();
		app.apkUrl = url;
		app.packageName = app.appName = TextUtils.isEmpty(launchInfo.urlTicket)
				? new File(Uri.parse(url).getPath()).getName().replaceAll("\\.apk$", "") : launchInfo.urlTicket;
		DownloadProxy.getInstance().startDownload(ApkDownloadInfo.fromAppModel(app, STStateUtil.toStatInfo(createStInfo(app))));
	}

	@Override
	public void onDownloadUrl(int requestId, int errorCode, byte mode, byte mode1, String url) {
		// An empty URL is ignored and no task is created.
		if (!TextUtils.isEmpty(url)) {
			onDownloadUrlResult(requestId, errorCode, mode, mode1, url);
		}
	}

	@Override
	public void onRequestError(int requestId, int errorCode) {
		onDetailResult(requestId, errorCode, (byte) 2, (byte) 0, null);
	}

	@Override
	public void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail) {
		// With no detail, only the current request's result posts the empty-detail handling to the
		// main thread.
		if (detail == null) {
			if (requestId == this.requestId) {
				HandlerUtils.getMainHandler().post(new EmptyDetailTask(this));
			}
		} else {
			SimpleAppModel app = DownloadModelUtils.convertSimpleDetail(detail);
			ApkDownloadInfo downloadInfo = DownloadProxy.getInstance().getTaskByModel(app);
			// An existing task for which needsUpdate reports true is deleted, so a new one is
			// built from the fresh detail.
			if (downloadInfo != null && downloadInfo.needsUpdate(app)) {
				DownloadProxy.getInstance().deleteTask(downloadInfo.ticket);
				downloadInfo = null;
			}
			boolean needSimpleDownload = true;
			HandlerUtils.getMainHandler().post(new DetailResultTask(this, requestId));
			STInfoV2 stInfo = createStInfo(app);
			if (downloadInfo == null) {
				StatInfo stat = STStateUtil.toStatInfo(stInfo);
				if (fromExternal) {
					app.userSource = userSource;
				}
				// A new task is saved as paused, with auto install unless flag "2" is set and with
				// the intent extras applied, then announced to the main handler with message 1015.
				downloadInfo = ApkDownloadInfo.fromAppModel(app, stat);
				downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
				downloadInfo.autoInstall = !hasSource("2");
				applyExtras(downloadInfo);
				DownloadProxy.getInstance().saveTask(downloadInfo);
				AstApp.getInstance().getMainHandler()
						.sendMessage(AstApp.getInstance().getMainHandler().obtainMessage(1015, downloadInfo));
			} else {
				// For an existing task, a plain download is needed only when it finished but its
				// file is no longer available.
				needSimpleDownload = downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.SUCC
						&& !downloadInfo.isAvailableOrFileExists();
				applyExtras(downloadInfo);
				HandlerUtils.getMainHandler().post(new RefreshTask(this));
			}
			startDownloadTask(downloadInfo, needSimpleDownload, stInfo);
			// Only the current request clears appModel, so a late reply for an older request
			// leaves it in place.
			if (requestId == this.requestId) {
				appModel = null;
			}
		}
	}

	/**
	 * Runs at most once per activity: auto install follows flag "2", and the task starts on a
	 * background thread only when flag "1" is set, or flag "3" is set and Wi-Fi is on. With flags
	 * "3" off Wi-Fi it returns without starting; with "31" it starts.
	 */
	private void startDownloadTask(ApkDownloadInfo downloadInfo, boolean needSimpleDownload, STInfoV2 stInfo) {
		if (!refreshed) {
			refreshed = true;
			downloadInfo.autoInstall = !hasSource("2");
			if (((!hasSource("3")) || (!NetworkUtils.isWifi())) && (!hasSource("1"))) {
				return;
			}
			TemporaryThreadManager.get().start(new StartDownloadTask(this, stInfo, needSimpleDownload, downloadInfo));
		}
	}

	/**
	 * Substring test on typeFlags, so "12" matches both "1" and "2"; "0" also matches when no
	 * flags were given.
	 */
	private boolean hasSource(String flag) {
		if (typeFlags == null) {
			typeFlags = "";
		}
		if ("0".equals(flag)) {
			return (typeFlags.length() == 0) || (typeFlags.contains("0"));
		}
		return typeFlags.contains(flag);
	}

	/**
	 * Only a timeout for the current request posts the timeout handling to the main thread.
	 */
	@Override
	public void onDetailTimeout(int requestId, int errorCode) {
		if (requestId == this.requestId) {
			HandlerUtils.getMainHandler().post(new TimeoutTask(this));
		}
	}

	/**
	 * True when a row past the first sits at the top but its packed group position is -1.
	 */
	private boolean isRecommendGroupOnTop(int i, int k) {
		return (i > 0) && (k == -1);
	}

	/**
	 * Keeps the pinned bar showing the title, count and action button of the group at the top of
	 * the list, and shifts it upward as the next group's row comes near.
	 */
	final void updateGroupHeader() {
		int headerPosition;
		headerPosition = listView.pointToPosition(0, getHeaderTop() - 10);

		int topPosition = listView.pointToPosition(0, 0);
		long topPackedPos = 0;
		if (topPosition != -1) {
			topPackedPos = listView.getExpandableListPosition(topPosition);
			int topPos = ExpandableListView.getPackedPositionChild(topPackedPos);
			int groupPosition = ExpandableListView.getPackedPositionGroup(topPackedPos);
			// A child index of -1 means the top row is a group row, so its height is measured for
			// the margin below.
			if (topPos == -1) {
				View view = listView.getExpandChildAt(topPosition - listView.getFirstVisiblePosition());
				if (view == null) {
					groupHeaderHeight = 100;
				} else {
					groupHeaderHeight = view.getHeight();
				}
			}
			if (headerDisplayMode <= 0) {
			} else {
				this.expandedGroupPos = groupPosition;
				String[] title = adapter.getGroupTitles(groupPosition);
				if (title != null) {
					groupTitle.setText(title[0]);
					groupTitleNum.setText(" " + title[1]);
					groupTitleNum.setVisibility(View.VISIBLE);
				}
				// Group type picks the action button: type 0 shows it with at least two paused or
				// failed tasks and the hint not shown, type 1 with at least two downloaded items,
				// and type 2 always shows the clear button.
				if (adapter.getGroupType(groupPosition) == 0) {
					if (adapter.getPausedOrFailedCount() < 2 || adapter.isDownloadingHintShown()) {
						groupAction.setVisibility(View.GONE);
					} else {
						groupAction.setText(activityContext.getResources().getString(
								R.string.downloaded_app_downloading_right_btn));
						groupAction.setVisibility(View.VISIBLE);
						groupAction.setOnClickListener(adapter.downloadingBtnListener);
					}
				} else if (adapter.getGroupType(groupPosition) == 1) {
					if (adapter.downloadedList.size() < 2) {
						groupAction.setVisibility(View.GONE);
					} else {
						groupAction.setText(activityContext.getResources().getString(R.string.downloaded_app_install_right_btn));
						groupAction.setVisibility(View.VISIBLE);
						groupAction.setOnClickListener(adapter.installBtnListener);
					}
				} else if (adapter.getGroupType(groupPosition) == 2) {
					groupAction.setText(activityContext.getResources().getString(R.string.down_page_group_clear_text));
					groupAction.setVisibility(View.VISIBLE);
					groupAction.setOnClickListener(adapter.clearBtnListener);
				} else if (isRecommendGroupOnTop(topPosition, groupPosition)) {
					groupAction.setVisibility(View.GONE);
					groupTitle.setText(activityContext.getResources().getString(R.string.down_page_group_recommend_title));
					groupTitleNum.setVisibility(View.GONE);
				}
				if (((this.expandedGroupPos != groupPosition) || (!listView.isGroupExpanded(groupPosition)))
						&& (!isRecommendGroupOnTop(topPosition, groupPosition))) {
					popBar.setVisibility(View.GONE);
				} else {
					popBar.setVisibility(View.VISIBLE);
				}
			}
			if (headerDisplayMode == 0) {
				popBar.setVisibility(View.GONE);
			}
		}
		// Nothing to position while no group has been shown and the list sits at its first row.
		if ((this.expandedGroupPos == -1) && (topPosition <= 0)) {
			return;
		}
		if ((topPackedPos == 0) && (headerPosition == 0)) {
			popBar.setVisibility(View.GONE);
		} else {
			int headerTop = getHeaderTop();
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) popBar.getLayoutParams();
			// Pulls the bar up by how far the next group's row has moved into it: height 100 with
			// that row's top at 60 gives a margin of -45, and with no other group near, headerTop
			// equals the height and the margin is -5.
			mlp.topMargin = -(groupHeaderHeight - headerTop) - 5;
			popBar.setLayoutParams(mlp);
		}
	}

	/**
	 * Returns the top of the row at y = groupHeaderHeight when it belongs to a group other than
	 * the pinned one (100 if its view is missing), otherwise groupHeaderHeight itself.
	 */
	private int getHeaderTop() {
		int headerTop = groupHeaderHeight;
		int headerPosition = listView.pointToPosition(0, groupHeaderHeight);
		if (headerPosition != -1) {
			long headerPackedPos = listView.getExpandableListPosition(headerPosition);
			int headerGroupPos = ExpandableListView.getPackedPositionGroup(headerPackedPos);
			if (headerGroupPos != this.expandedGroupPos) {
				View view = listView.getExpandChildAt(headerPosition - listView.getFirstVisiblePosition());
				if (view != null) {
					headerTop = view.getTop();
				} else {
					headerTop = 100;
				}
			}
		}
		return headerTop;
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
			// Tasks that were not loaded at onCreate are set up once this event arrives.
			case 1045:
				if (!groupsLoaded) {
					initDownloadTasks();
				}
				break;
			case 1015: {
				// A new task clears the empty page when tasks exist, then falls through to
				// refresh, scroll to the top and flag the adapter.
				if (adapter.getTotalDownloadAllSize() > 0) {
					showEmptyPage = false;
				}
			}
			// falls through
			case 1008:
			case 1004:
			case 1007: {
				updateEmptyView();
				listView.setSelection(0);
				if (msg.what == 1015) {
					adapter.setNewTaskAdded(true);
				}
				break;
			}
			case 1003:
			case 1005: {
				LogUtil.debug("DownloadTag", "adapter.getTotalDownloadAllSize() : " + adapter.getTotalDownloadAllSize()
						   + ", getApkFileCount() : " + getApkFileCount());
				// With no tasks and no APK files left, a full rescan recomputes the empty page;
				// otherwise only the views are toggled.
				if (adapter.getTotalDownloadAllSize() == 0 && getApkFileCount() == 0) {
					loadLocalApkList();
				} else {
					updateEmptyView();
				}
				break;
			}
			case 1009: {
				LogUtil.debug("DownloadTag", "adapter.getTotalDownloadAllSize() : " + adapter.getTotalDownloadAllSize()
						   + ", getApkFileCount() : " + getApkFileCount());
				// Rescans only when both tasks and APK files are gone; otherwise the view is left
				// as is.
				if (adapter.getTotalDownloadAllSize() == 0 && getApkFileCount() == 0) {
					loadLocalApkList();
				}
				break;
			}
			case 1160:
			case 1155:
			case 1177:
			case 1159:
			case 1169:
			case 1164:
			case 1168:
			case 1220:
			{
				LogUtil.debug("DownloadTag", "adapter.getTotalDownloadAllSize() : " + adapter.getTotalDownloadAllSize()
						   + ", getApkFileCount() : " + getApkFileCount());
				if (adapter.getTotalDownloadAllSize() == 0 && getApkFileCount() == 0) {
					loadLocalApkList();
				} else {
					updateEmptyView();
				}
				break;
			}
			case 1221 : {
				if (msg.obj instanceof LocalFileInfo) {
					LocalFileInfo info = (LocalFileInfo) msg.obj;
					// Drops the key of a removed file, so a file of the same path, size and time
					// counts as new on the next scan.
					String key = info.path + "_" + info.length + "_" + info.lastModified;
					LogUtil.debug("DownloadTag", "isRemoveSucceeded : " + apkFileKeys.remove(key) + ", key : " + key);
				}
				break;
			}

			default:
				break;
		}
	}

	private int getApkFileCount() {
		File file = new File(ApkIntegrityChecker.apkDirPath);
		String[] names = file.list(new ApkCountFilter(this));
		// File.list returns null when the directory is missing or cannot be read, which counts as
		// zero files.
		int length = names == null ? 0 : names.length;
		return length;
	}

	/**
	 * True only for an outside launch that brings no extra info and no jump request.
	 */
	private boolean shouldHideList() {
		boolean result = false;
		if (fromExternal && !hasExtraInfo && !jumpToGroup) {
			result = true;
		}
		return result;
	}

}
