/*
 * Grid adapter showing local APK entries with a selection check and mask per cell, and reporting
 * selection totals to the switch session. Construction registers for UI event 1991 and network
 * changes, then starts a background load task; the second-pass task is used when
 * Global.isSecondPassReceive is set. Event 1991 reports per-package patch results and counts down
 * pendingCount until the progress view is hidden. sortByCommercialCards reorders and trims items
 * by a card list. onDestroy undoes the registrations.
 */
package com.tencent.huanji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.apkpatchgear.ui.PatchDialogManager;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.manager.ApkFileInfoManager;
import com.tencent.huanji.manager.NetworkMonitor.ConnectivityChangeListener;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.WifiTransferManager;
import com.tencent.huanji.module.callback.ConnectionCallback;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.protocol.jce.ApkFileInfoV2;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.install.InstallTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApkGridViewAdapter extends WifiTransferMediaAdapter<LocalApkInfo> implements UIEventListener,
		ConnectivityChangeListener {
	ApkSelectionListener listener;
	Runnable loadListener;
	/**
	 * Package names to skip; the constructor puts one entry in it.
	 */
	ArrayList<String> ignoredPackages = new ArrayList<String>();
	/**
	 * Static, so all adapters share one count. Each constructor resets it to -1, and
	 * decrementPendingCount lowers it; at zero or below the patch progress view is hidden.
	 */
	static int pendingCount = -1;
	ArrayList<String> tempPackages = null;
	PackageManager packageManager = null;
	int sortMode = -1;
	View footerView = null;
	View emptyView = null;

	/**
	 * Kept index-aligned with mItems: handleUIEvent reads mItems at an index found here, and
	 * sortByCommercialCards moves or removes entries in both lists together.
	 */
	ArrayList<String> packageNames = null;

	WifiTransferManager wifiTransferManager = null;
	Map<String, ApkFileInfoV2> cardInfoMap = null;
	int retryCount = 0;
	boolean stopped = false;
	boolean patchInfoLoaded = false;

	public void setListener(final ApkSelectionListener listener) {
		this.listener = listener;
	}

	/** Run on the main thread each time the list has been loaded. */
	public void setLoadListener(Runnable loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Synchronized so reading, lowering and returning the shared static count happen as one step;
	 * from 1 it stores and returns 0.
	 */
	private synchronized int decrementPendingCount() {
		return --pendingCount;
	}

	/**
	 * Builds a statistics record for the page and reports it. Scene and appId are set only for
	 * positive values, so 0 keeps the record's defaults.
	 */
	public void reportStInfo(int scense, String STRecommendId, String extraData, int pageId,
			byte[] STRecommendInfo, long actionFromSourceSlot, boolean flag) {
		STInfoV2 stInfo = StPageInfoFactory.createSTInfo(mContext, pageId);
		stInfo.slotId = STRecommendId;
		stInfo.extraData = extraData;
		stInfo.recommendId = STRecommendInfo;
		stInfo.isImmediately = flag;
		if (scense > 0)
			stInfo.scene = scense;
		if (actionFromSourceSlot > 0L)
			stInfo.appId = actionFromSourceSlot;
		StReporter.report(stInfo);
	}

	public void registerUiListener() {
		// Event 1991 carries the patch results read in handleUIEvent; unregisterUiListener must
		// use the same id.
		AstApp.getInstance().getEventController().addUIEventListener(1991, this);
	}

	public void unregisterUiListener() {
		AstApp.getInstance().getEventController().removeUIEventListener(1991, this);
	}

	public ApkGridViewAdapter(Context context) {
		super(context);

		ignoredPackages.add("com.tencent.qlauncher.lite");
		packageManager = mContext.getPackageManager();
		wifiTransferManager = new WifiTransferManager();
		cardInfoMap = new HashMap<String, ApkFileInfoV2>();
		registerUiListener();
		pendingCount = -1;
		NetworkMonitorManager.getInstance().register(this);
		Global.notReady = !ApkIntegrityChecker
				.isReady(ApkIntegrityChecker.state) ? true
				: false;
		// Loading runs on a worker thread; a second-pass receive uses its own load task instead of
		// reloadTask.
		if (Global.isSecondPassReceive) {
			TemporaryThreadManager.get().start(
					secondPassTask);
		} else {
			TemporaryThreadManager.get().start(reloadTask);
		}
	}

	/**
	 * Undoes the two constructor registrations; until then the event controller and network
	 * monitor still deliver to this adapter.
	 */
	public void onDestroy() {
		unregisterUiListener();
		NetworkMonitorManager.getInstance().unregister(this);
	}

	public void setFooterView(View emptyView, View footerView) {
		this.footerView = footerView;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public void postRefresh() {
		// Posting to the main handler lets a worker thread call this while the adapter is still
		// touched on the main thread.
		HandlerUtils.getMainHandler().post(new RefreshRunnable(this));
	}

	/**
	 * Sums occupySize over a copy of mItems so changes elsewhere during the loop do not break
	 * iteration.
	 */
	final long getSelectedSize(){
		long result = 0;
		for (LocalApkInfo info : new ArrayList<LocalApkInfo>(mItems)) {
			if (info.mIsSelect) {
				result += info.occupySize;
			}
		}
		return result;
	}

	@Override
	public void reloadMedia() {
		List<LocalApkInfo> list = filterVisibleApps((List) null);
		if (list != null && list.size() > 0) {
			mItems.clear();
			mItems.addAll(list);
			int size = mItems.size();
			mChecked = new ArrayList<Boolean>(size);
			for (int i = 0; i < size; i++) {
				mChecked.add(false);
			}
			if (mAutoNotify) {
				notifyDataSetChanged();
			}
		}
	}

	public ArrayList<LocalApkInfo> getApkInfoList() {
		return mItems;
	}

	/**
	 * Null input gives an empty list, never null. Entries with bit 1 clear are kept. With bit 1
	 * set, bit 0x80 must also be set and the prefix must not match: flags 0x81 keeps such a
	 * package, while 0x1 drops it.
	 */
	private List<LocalApkInfo> filterVisibleApps(List<LocalApkInfo> paramList) {
		ArrayList<LocalApkInfo> result = new ArrayList<LocalApkInfo>();
		if (paramList != null) {
			for (LocalApkInfo info : paramList) {
				// keep user apps, and updated system apps outside the com.google.android packages
				if ((info.flags & 1) <= 0) {
					result.add(info);
					continue;
				}
				if ((info.flags & 0x80) != 0 && !info.mPackageName.startsWith("com.google.android")) {
					result.add(info);
				}
			}
		}
		return result;
	}

	@Override
	public void handleUIEvent(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 1991:
		}
		// The bundle must hold an int array "state" and a string array "info" of at least two
		// entries each, or reading them throws.
		Bundle bundle = paramMessage.getData();
		int[] state = bundle.getIntArray("state");
		String[] infos = bundle.getStringArray("info");
		int stateCode = state[0];
		int level = state[1];
		String packageName = infos[0];
		String newFilePath = infos[1];
		int idx = -1;
		// Code 2 only removes the task at the end, and code 7 is a finished patch. Any other code
		// lowers the pending count for a known package.
		switch (stateCode) {
		case 2:
			break;
		default:
			idx = packageNames.indexOf(packageName);
			// The index comes from packageNames but reads mItems, so the two lists must stay
			// aligned; the bound check stops a read past the end.
			if (idx >= 0 && idx < mItems.size()) {
				LocalApkInfo apkInfo = (LocalApkInfo) mItems.get(idx);
				if (decrementPendingCount() <= 0) {
					PatchDialogManager.getInstance().hideProgressView();
				}
			}
			break;
		case 7:
			// patch applied: move the new file to "<name>_patched.apk" and drop the old one
			idx = packageNames.indexOf(packageName);
			if (idx >= 0 && idx < mItems.size()) {
				LocalApkInfo apkInfo = (LocalApkInfo) mItems.get(idx);
				if (apkInfo.mPackageName.equals(packageName)) {
					apkInfo.mLocalFilePath_BackUp = apkInfo.mLocalFilePath;
					apkInfo.mLocalFilePath = newFilePath;
					// The file renamed is the patch output at newFilePath, whose name must contain
					// .apk. For example, /d/app.apk becomes /d/app_patched.apk, and the install
					// task is pointed there.
					File oldFile = new File(apkInfo.mLocalFilePath);
					String name = oldFile.getName();
					String patchedFilePath = oldFile.getParentFile()
							.getAbsolutePath()
							+ "/"
							+ name.substring(0,
									name.lastIndexOf(".apk"))
							+ "_patched.apk";
					oldFile.renameTo(new File(patchedFilePath));
					apkInfo.mLocalFilePath = patchedFilePath;
					InstallTaskManager.getInstance().updateTaskFilePath(
							packageName, patchedFilePath);

					try {
						// The pre-patch file is deleted only if its path differs from the patched
						// one, so a patch written to the same path is kept.
						if (apkInfo.mLocalFilePath_BackUp != null) {
							File f = new File(apkInfo.mLocalFilePath_BackUp);
							if (f.isFile() && f.exists()
									&& !apkInfo.mLocalFilePath_BackUp
											.equals(apkInfo.mLocalFilePath)) {
								f.delete();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (decrementPendingCount() <= 0) {
						PatchDialogManager.getInstance().hideProgressView();
					}
				}

			}
			break;
		}
		// Runs for every 1991 event, whatever the code and whether the package was found.
		ApkFileInfoManager.getInstance().removeTask(packageName);
		return;
	}

	@Override
	public void onConnected(APN paramAPN) {
		// Nothing is requested once stopped or during a second-pass receive. Otherwise, unless
		// requests are disabled, the callback is registered and card info is requested.
		if (stopped) {
			return;
		}
		if (Global.isSecondPassReceive) {
			return;
		}
		if (this.cardInfoMap != null) {
			this.cardInfoMap.size();
		}
		AstApp.getInstance();
		if (!AstApp.isRequestDisabled()) {
			this.wifiTransferManager.register(this.connectionListener);
			this.wifiTransferManager.requestCardInfo(this.cardInfoMap);
		}
	}

	@Override
	public void onDisconnected(APN paramAPN) {
	}

	@Override
	public void onConnectivityChanged(APN paramAPN1, APN paramAPN2) {
	}

	@Override
	protected View newItemView() {
		// The cell's child views are cached in an ApkItemHolder set as its tag; bindItem reads
		// them back from that tag.
		View inflate = View.inflate(mContext,
				R.layout.wifitransfer_apk_gridview_item, null);
		ApkItemHolder holder = new ApkItemHolder();
		holder.contentLayout = inflate.findViewById(R.id.content_layout);
		holder.iconView = (TXImageView) inflate.findViewById(R.id.app_icon_img);
		holder.redDotView = inflate.findViewById(R.id.iv_red_dot);
		holder.nameView = (TextView) inflate.findViewById(R.id.app_name_txt);
		holder.checkView = (TextView) inflate.findViewById(R.id.check);
		holder.maskView = inflate.findViewById(R.id.mask);
		holder.contentLayout.setBackgroundResource(R.drawable.apk_manager_item_background);
		inflate.setTag(holder);

		return inflate;
	}

	@Override
	protected void bindItem(View convertView, LocalApkInfo object, int position) {
		if (object != null) {
			ApkItemHolder holder = (ApkItemHolder) convertView.getTag();
			// mIconLocalPath must not be null, since File rejects a null path; a missing file
			// falls back to the platform's default app icon.
			File f = new File(object.mIconLocalPath);
			if (f.exists()) {
				final Bitmap bm = BitmapFactory
						.decodeFile(object.mIconLocalPath);
				holder.iconView.setImageResourceWithDrawable(new BitmapDrawable(bm));
			} else {
			    holder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
			}
			if(object.isCommercialApp){

			}
			// The red dot is always hidden; a selected item shows both the selected check and the
			// mask.
			holder.redDotView.setVisibility(View.GONE);
			if (object.mIsSelect == true) {
				holder.checkView.setSelected(true);
				holder.maskView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setSelected(false);
				holder.maskView.setVisibility(View.GONE);
			}
			holder.nameView.setText(object.mAppName);
			// A fresh listener on each bind keeps a recycled cell tied to the item it now shows.
			holder.contentLayout.setOnClickListener(new ItemClickListener(this, object,
					holder));
		}

	}

	@Override
	protected void updateCheckBox(View convertView, int position) {
	}

	@Override
	public void setAllChecked(boolean checked) {
		// The result depends on the current state, not on checked. If every item is selected, all
		// are cleared; otherwise all become selected, and the session is told.
		if (mItems != null) {
			boolean isAllChecked = isAllChecked();
			for (LocalApkInfo info : new ArrayList<LocalApkInfo>(mItems)) {
				info.mIsSelect = !isAllChecked;
			}
			notifyDataSetChanged();
			if (mSwitchSession != null) {
				mSwitchSession.onSelectionChanged(isAllChecked ? false : true,
						getSelectedSize(),"");
			}
		}
	}

	@Override
	public boolean isAllChecked() {
		// An empty list counts as all checked; a null one does not.
		if (mItems != null) {
			for (LocalApkInfo info : new ArrayList<LocalApkInfo>(mItems)) {
				if (!info.mIsSelect) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public int countSelected() {
		int result = 0;
		if (mItems!= null && mItems.size()!=0) {
			for (LocalApkInfo info : new ArrayList<LocalApkInfo>(mItems)) {
				if (info.mIsSelect) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Moves commercial apps to the front, then WeChat and QQ; items without a card are dropped.
	 * With no items left, the finish page is opened instead.
	 */
	public void sortByCommercialCards(ArrayList<CardItem> cards) {
		ArrayList<LocalApkInfo> localItems = new ArrayList<LocalApkInfo>(mItems);
		HashMap<String, CardItem> paykeyMap = new HashMap<String, CardItem>();
		int wechatIndex = 0;
		// First pass: a card with commercial info moves its package to the front of both lists and
		// flags it, so with several such cards the last one seen ends up first. At index 0 the
		// item is only flagged.
		for (CardItem card : cards) {
			paykeyMap.put(card.appInfo.packageName, card);
			if (card.commercialInfo != null && card.commercialInfo.length > 0) {
				int commercialApkIndex = this.packageNames
						.indexOf(card.appInfo.packageName);
				if (commercialApkIndex > 0) {
					this.packageNames.remove(card.appInfo.packageName);
					this.packageNames.add(0, card.appInfo.packageName);
					LocalApkInfo info = (LocalApkInfo) localItems
							.remove(commercialApkIndex);
					info.isCommercialApp = true;
					localItems.add(0, info);
				} else if (commercialApkIndex == 0) {
					LocalApkInfo info = (LocalApkInfo) localItems
							.get(commercialApkIndex);
					info.isCommercialApp = true;
				}
			}
		}

		// Second pass: the first literal package goes to slot 0, and the second goes to slot 1 if
		// slot 0 already holds the first, else to 0. For example, [c, q, m] becomes [m, c, q],
		// then [m, q, c].
		for (CardItem card : cards) {
			paykeyMap.put(card.appInfo.packageName, card);
			if ("com.tencent.mm".equals(card.appInfo.packageName)) {
				int wechatApkindex = this.packageNames.indexOf(card.appInfo.packageName);
				if (wechatApkindex >= 0 && wechatApkindex != wechatIndex) {
					this.packageNames.remove(card.appInfo.packageName);
					this.packageNames.add(wechatIndex, card.appInfo.packageName);
					LocalApkInfo info = (LocalApkInfo) localItems
							.remove(wechatApkindex);
					localItems.add(wechatIndex, info);
				}
			} else if ("com.tencent.mobileqq".equals(card.appInfo.packageName)) {
				int prevIndex = 0;
				if ("com.tencent.mm".equals(this.packageNames
						.get(0))) {
					prevIndex = 1;
				}
				// WeChat or QQ missing from packageNames gives -1, and is skipped.
				int qqApkindex = this.packageNames.indexOf(card.appInfo.packageName);
				if (qqApkindex >= 0 && qqApkindex != prevIndex) {
					this.packageNames.remove(card.appInfo.packageName);
					this.packageNames.add(prevIndex, card.appInfo.packageName);
					LocalApkInfo info = (LocalApkInfo) localItems
							.remove(qqApkindex);
					localItems.add(prevIndex, info);
				}
			}
		}

		// Items whose package has no card are removed from both lists; duplicate cards for one
		// package leave the last one in paykeyMap.
		for (Iterator<LocalApkInfo> iterator = localItems.iterator(); iterator
				.hasNext();) {
			LocalApkInfo info = (LocalApkInfo) iterator.next();
			if (!paykeyMap.containsKey(info.mPackageName)) {
				iterator.remove();
				this.packageNames.remove(info.mPackageName);
			}
		}
		// A non-empty result replaces mItems and reports state and size. An empty one opens the
		// finish activity with CLEAR_TOP and finishes the host Activity unless it is already
		// finishing.
		if (localItems.size() > 0) {
			mItems.clear();
			mItems.addAll(localItems);
			if (mSwitchSession != null) {
				mSwitchSession.onSelectionChanged(isAllChecked(),getSelectedSize(),"");
			}
			notifyDataSetChanged();
		} else if (localItems.size() == 0) {
			Intent intent = new Intent(mContext,
					RMDPhoneFinishActivityV2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			if ((mContext instanceof Activity)
					&& (!((Activity) mContext).isFinishing()))
				((Activity) mContext).finish();
		}
	    
	}
	
	private HashMap<String, String> tagCache = new HashMap<String, String>();

    /**
     * Field initializers run before the constructor body, so this task and secondPassTask exist
     * when the constructor starts one of them.
     */
    Runnable reloadTask = new LoadApkListRunnable(this);

    Runnable secondPassTask = new SecondPassLoadRunnable(this);
    
	ConnectionCallback connectionListener = new UpdateAppListCallback(
			this);
	public Runnable patchTask = new PatchRunnable(this);

}
