/*
 * Renders the finish-page launcher recommendation card from a LauncherCardModel. setCardModel
 * fills the icon text, title and content. When download info is present, it wires the progress row
 * and the download button and subscribes this view to DownloadManager by download ticket. It then
 * picks the starting mode from the current download state. Later, onAppStateChange moves the card
 * between the progress row and the icon-plus-content pair for one fixed package name. Both paths
 * go through showListItemInfoView.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.component.ListItemInfoView.InfoType;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.DownloadStateInfo;
import com.tencent.huanji.st.model.STCommonInfo;
import com.tencent.huanji.utils.InstallChecker;
import com.tencent.huanji.utils.LogUtil;

/**
 * 
 *完成页-精品应用推荐-桌面
 *
 */
public class SPFinishMicroLauncherCardView extends LinearLayout implements AppStateListener {
	/**
	 * Stored by both constructors before initViews, which needs it to get the inflater service.
	 */
	@SuppressWarnings("unused")
	Context mContext = null;

	private SingleIconFontView fvIcon = null;
	private TextView tvTitle = null;
	private ListItemInfoView listItemInfoView = null;
	private DownloadButton downloadButton = null;
	private TXImageView ivAppIcon = null;
	private TextView tvContent = null;
	private View spaceLine = null;

	/**
	 * The most recent non-null model; a null argument to setCardModel changes nothing.
	 */
	LauncherCardModel mModel = null;

	private CardClickListener onClickListener = new SPFinishMicroLauncherClickListener(
			this);

	public SPFinishMicroLauncherCardView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public SPFinishMicroLauncherCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	/**
	 * Inflates the layout into this view and caches each child once. A missing id leaves its field
	 * null, so every use below checks for null first.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.sp_finish_micro_launcher_card_layout, this);

		fvIcon = (SingleIconFontView) view.findViewById(R.id.fv_icon);
		tvTitle = (TextView) view.findViewById(R.id.tv_card_title);

		listItemInfoView = (ListItemInfoView) view
				.findViewById(R.id.download_info);
		downloadButton = (DownloadButton) view.findViewById(R.id.state_app_btn);
		ivAppIcon = (TXImageView) view.findViewById(R.id.iv_app_icon);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		spaceLine = view.findViewById(R.id.space_line);
	}

	public void showSpaceLine(boolean show) {
		if (spaceLine != null) {
			spaceLine.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setCardModel(LauncherCardModel model) {
		if (model != null) {
			mModel = model;

			if (fvIcon != null) {
				fvIcon.setText(model.iconText);
			}

			if (tvTitle != null) {
				tvTitle.setText(model.title);
			}

			if (tvContent != null) {
				tvContent.setText(model.content);
			}

			// No download info means no progress row data, no button wiring, no icon image and no
			// listener registration. The mode choice below still runs.
			if (model.downloadInfo != null) {
				if (listItemInfoView != null) {
					listItemInfoView.setInfoType(InfoType.NO_APPINFO);
					listItemInfoView.setDownloadModel(model.downloadInfo);
				}

				if (downloadButton != null) {
					downloadButton.setDownloadModel(model.downloadInfo);
					// An installed app's button can't be clicked. Otherwise, the default click
					// handler gets a new statistics object and a download click listener built
					// from this view and the model.
					if (InstallChecker.isInstalled(model.downloadInfo)) {
						downloadButton.setClickable(false);
					} else {
						downloadButton.setClickable(true);
						STCommonInfo stCommonInfo = new STCommonInfo();
						downloadButton
								.setDefaultClickListener(
										stCommonInfo,
										new SPFinishMicroLauncherDownloadClickListener(
												this, model), null,
										downloadButton, listItemInfoView);
					}
				}

				if (ivAppIcon != null) {
					ivAppIcon.updateImageView(model.downloadInfo.iconUrl,
							R.drawable.icon_file_apk, TXImageViewType.NETWORK_IMAGE_MIDDLE);
				}

				// Subscribes this view to updates for this download ticket, which arrive in
				// onAppStateChange.
				DownloadManager.getInstance().registerListener(model.downloadInfo.getDownloadTicket(), this);
			}

			DownloadStateInfo info = DownloadModelUtils.createDownloadInfo(model.downloadInfo);
			boolean needShowInfo = true;
			if (info != null) {
				// Each of these states starts the card in icon-and-content mode. For example,
				// INSTALLED leaves needShowInfo false, so the progress row becomes GONE while the
				// app icon and content become VISIBLE.
				if (AppState.UPDATE == info.state
						|| AppState.DOWNLOAD == info.state
						|| AppState.DOWNLOADED == info.state
						|| AppState.INSTALLED == info.state
						|| AppState.INSTALLING == info.state
						|| AppState.UNINSTALLING == info.state) {
					needShowInfo = false;
				}
			} else {
				// Missing state info also selects icon-and-content mode.
				needShowInfo = false;
			}

			showListItemInfoView(needShowInfo);
		}
	}

	/**
	 * Gives the progress row the opposite visibility from the app icon and content, so one mode
	 * replaces the other.
	 */
	public void showListItemInfoView(boolean show) {
		if (listItemInfoView != null) {
			listItemInfoView.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		if (ivAppIcon != null) {
			ivAppIcon.setVisibility(show ? View.GONE : View.VISIBLE);
		}

		if (tvContent != null) {
			tvContent.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * A package with no download task is ignored, and only the one hard-coded package name below
	 * changes the view.
	 */
	@Override
	public void onAppStateChange(String packageName, AppState oldState) {
		ApkDownloadInfo apkInfo = DownloadProxy.getInstance().findTask(packageName);
		if (null != apkInfo) {
			if ("com.tencent.qlauncher.lite".equals(apkInfo.packageName)) {
				LogUtil.log("mlc", "packageName : " + "com.tencent.qlauncher.lite"
						+ ", appState : " + oldState);
				// Checks the oldState value as received: DOWNLOADED or INSTALLED shows icon and
				// content, and any other state shows the progress row.
				if (AppState.DOWNLOADED == oldState || AppState.INSTALLED == oldState) {
					showListItemInfoView(false);
				} else {
					showListItemInfoView(true);
				}
			} 
		}
	}

}
