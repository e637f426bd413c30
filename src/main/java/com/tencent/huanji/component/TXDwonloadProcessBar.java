/*
 * Shows download progress for one app in place of other views. While the app's state is
 * downloading, paused, failed or queuing, the bar is visible and the covered views are hidden; in
 * any other state it is the reverse. A model is bound through setDownloadModel, which resets the
 * remembered state, applies the current state through initState and registers for download-state
 * callbacks. onAppStateChange passes new states to the main thread through one shared runnable,
 * and UI event 1009 for the same download key rebinds the model. releaseProgress and onDestroy
 * remove the 1009 listener.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.DownloadStateInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

/**
 *  下载进度条按钮，显示时覆盖指定的view
 */

public class TXDwonloadProcessBar extends RelativeLayout implements AppStateListener, UIEventListener{
	
	FPSProgressBar downProgressView;
	TextView speedView;//下载速率
	Animation mFadeAnimation;
	/**
	 * Views hidden while the bar shows and shown again when it hides; entries may be null and are
	 * then skipped.
	 */
	View[] coveredViews;//被进度条覆盖的view 
	/**
	 * Last state applied by initState; it is null after reset, so the next initState reapplies
	 * visibility whatever the state.
	 */
	public AppState mLastAppState;
	public volatile SimpleAppModel downloadableModel; //下载的模型
	public boolean mIsVisible = false;
	/**
	 * One runnable instance is reused for every posted state change, and its appState and
	 * downloadKey fields are overwritten on each matching onAppStateChange.
	 */
	public final InitStateRunnable  mInitStateRunnable = new InitStateRunnable(this);
	
	public TXDwonloadProcessBar(Context context) {
		// init runs here directly rather than through the two-argument constructor, so the layout
		// is inflated once.
		super(context);
		init();
	}
	public TXDwonloadProcessBar(Context context, AttributeSet atts) {
		super(context, atts);
		init();
	}
	
	
	/** 给按钮设置下载信息模型 */
	public void setDownloadModel(SimpleAppModel appModel){
		// A null model leaves the current binding and listeners unchanged.
		if (appModel == null) {
			return;
		}
		downloadableModel = appModel;
		// Clearing mLastAppState before initState makes it apply visibility even when the state is
		// the same as before.
		reset();
		initState(downloadableModel.getAppState()); //初始化当前的下载状态
		DownloadManager.getInstance().registerListener(downloadableModel.getDownloadKey(), this);
	}
	
	/** 给进度条设置下载信息模型,并且为进度条传入一个view，这个view将被进度条覆盖 */
	public void setDownloadModel(SimpleAppModel appModel, View viewToBeCovered) {
		this.coveredViews = new View[] { viewToBeCovered };
		// Copies the covered view's height into this bar's own layout params so the bar takes the
		// same vertical space; both views must already have layout params.
		ViewGroup.LayoutParams params = viewToBeCovered.getLayoutParams();
		ViewGroup.LayoutParams mParam = getLayoutParams();
		mParam.height = params.height;
		setLayoutParams(mParam);
		setDownloadModel(appModel);
		// Listens for event 1009 so that a change to the matching download task rebinds the model
		// in handleUIEvent.
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1009, this);
	}
	
	/** 给进度条设置下载信息模型,并且为进度条传入几个view，这几个view将被进度条覆盖 */
	public void setDownloadModel(SimpleAppModel appModel, View[] viewsToBeCovered){
		setDownloadModel(appModel, null, viewsToBeCovered);
	}
	
	
	public void setDownloadModel(SimpleAppModel appModel, DownloadStateInfo push, View[] viewsToBeCovered){
		this.coveredViews = viewsToBeCovered;
		this.downloadableModel = appModel;
		reset();
		// A pushed state, when given, takes priority over the state the model reports.
		initState(push != null ? push.state : downloadableModel.getAppState());
		// Unlike the one-argument overload, this one does not call
		// DownloadManager.registerListener itself; it starts a ProgressBarRegisterTask through
		// TemporaryThreadManager instead.
		TemporaryThreadManager.get().start(new ProgressBarRegisterTask(this));
		
	}
	
	/**释放资源，注销监听器*/
	public void releaseProgress(){
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1009, TXDwonloadProcessBar.this);
		// With the model cleared, onAppStateChange, initState and handleUIEvent all return early
		// until a new model is set.
		downloadableModel = null;
	}
	
	/**  初始化按钮的状态*/
	public void initState(final AppState state){
		if (downloadableModel == null) {
			return;
		}
		// Visibility changes only when the state differs from the last one applied; for example,
		// two DOWNLOADING updates in a row show the bar once, and the second only refreshes
		// progress and speed.
		if (!state.equals(mLastAppState)) {
			mLastAppState = state;
			if (state == AppState.DOWNLOADING || state == AppState.PAUSED 
					|| state == AppState.FAIL || state == AppState.QUEUING) {
				
				setThisViewVisibility(View.VISIBLE);
				mIsVisible = true;
			} else {
				setThisViewVisibility(View.GONE);
				mIsVisible = false;
			}
		}
		
		// Progress and speed text are refreshed only while the bar is shown.
		if (mIsVisible) {
			if (downProgressView == null) {
				return;
			}
			String speed = "";
			
			// The task is looked up by the model's download key; with no task the progress stays 0
			// and the speed text stays empty.
			ApkDownloadInfo downloadInfo = DownloadProxy.getInstance().findTask(downloadableModel.getDownloadKey());
			int progress = 0;
			if (downloadInfo != null) {
				progress = DownloadModelUtils.getProgress(downloadInfo, state);
				if (downloadInfo.progressInfo != null) {
					speed = downloadInfo.progressInfo.speedText;
				}
			}
			if (speedView != null && speedView.getVisibility() == View.VISIBLE) {
				// A Wi-Fi-only booking that is not downloading and sees NetworkUtils.isWifi() false
				// shows the Wi-Fi pause text instead of speed.
				if (downloadInfo != null && downloadInfo.isNoWifiBooking() && (state == AppState.PAUSED || state == AppState.FAIL || state == AppState.QUEUING) && !NetworkUtils.isWifi()) {
					speedView.setText(getContext().getResources().getString(R.string.down_page_wifi_pause));
					speedView.setTextColor(getContext().getResources().getColor(R.color.state_install));//暂停
				}else{
					try{
						speedView.setTextColor(getContext().getResources().getColor(R.color.pull_refresh_txt_color));//默认颜色
					}catch (Exception  e) {
					}
					if (state == AppState.PAUSED || state == AppState.FAIL) {
						speedView.setText(getContext().getResources().getString(R.string.down_page_pause));//暂停
					} else if(state == AppState.QUEUING) {
						speedView.setText( String.format(getContext().getResources().getString(R.string.down_page_queuing), speed));
					} else {
						speedView.setText(String.format(getContext().getResources().getString(R.string.down_page_downloading), speed));
						speedView.setTextColor(getContext().getResources().getColor(R.color.download_speed_text)); //速度
					}
				}
			}
			// Only a downloading task passes its received length along with the percentage; every
			// other state sets the progress value alone.
			if (state == AppState.DOWNLOADING && downloadInfo != null) {
				downProgressView.setMyProgress(progress,downloadInfo.progressInfo.receivedLength);
			} else {
				downProgressView.setConvertedProgress(progress);
			}
		}
	}
	
	public void startLoadingAnimation(SimpleAppModel info) {
		// Reads the bound model's state, so a model must be set first. DOWNLOAD, DOWNLOADED and
		// INSTALLED hide the bar and every other state shows it, the same rule
		// stopLoadingAnimation uses.
		AppState appState = downloadableModel.getAppState();
		if (appState == AppState.DOWNLOAD || appState == AppState.DOWNLOADED || appState == AppState.INSTALLED) {
			setThisViewVisibility(View.GONE);
			return;
		}
		setThisViewVisibility(View.VISIBLE);
	}
	public void stopLoadingAnimation(SimpleAppModel info) {
		AppState appState = downloadableModel.getAppState();
		if (appState == AppState.DOWNLOAD || appState == AppState.DOWNLOADED || appState == AppState.INSTALLED) {
			setThisViewVisibility(View.GONE);
			return;
		}
		setThisViewVisibility(View.VISIBLE);
	}
		
	public void setCoveredView (View viewToBeCovered) {
		// Replaces any earlier covered views but changes no visibility until setThisViewVisibility
		// next runs.
		this.coveredViews = new View [] {viewToBeCovered };
	}

	protected void init(){
		Context mContext = getContext();
		View view = inflate(mContext, R.layout.download_progress_bar_layout, this);
		// The minimum height comes from a dimension resource and applies even when the layout
		// params ask for less.
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.download_progressbar_min_height));
		downProgressView = (FPSProgressBar) view.findViewById(R.id.down_progress);
		downProgressView.setSize(FPSProgressBar.SIZE.TINY);
	}

	/** 设置进度条的整体可见行 */
	public void setThisViewVisibility(int visibility) {
		// Only GONE and VISIBLE are handled; any other value, such as INVISIBLE, leaves the bar
		// and the covered views as they are. The covered views always get the opposite visibility
		// to the bar.
		if (visibility == View.GONE) {
			setVisibility(View.GONE);
			if (coveredViews != null) {
				for (View view : coveredViews) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (visibility == View.VISIBLE) {
			setVisibility(View.VISIBLE);
			if (coveredViews != null) {
				for (View view : coveredViews) {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**  重置数据  */
	public void reset() {
		mLastAppState = null;
		mIsVisible = false;
	}
	
	/**  注销事件分发器监听器  */
	public void onDestroy() {
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1009, TXDwonloadProcessBar.this);
		// Unlike releaseProgress, this keeps the model bound and only clears the remembered state.
		this.reset();
		
	}
	
	
	@Override
	public void onAppStateChange(String smallKey, AppState state) {
		if (smallKey == null || downloadableModel == null) {
			return;
		}
		// State changes for other download keys are ignored; matching ones are posted to the main
		// handler so that initState touches the views on the UI thread.
		if (smallKey.equals(downloadableModel.getDownloadKey())) {
			Handler handler = HandlerUtils.getMainHandler();
			mInitStateRunnable.appState = state;
			mInitStateRunnable.downloadKey = smallKey;
			handler.post(mInitStateRunnable);
		}
	}
 
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		//对应的下载任务有变化时重新设置下载模型
		case 1009:
			// Besides a matching ticket, the bar must have its progress view and a bound model;
			// any other message object is ignored.
			if (!(msg.obj instanceof ApkDownloadInfo)) {
				return;
			}
			ApkDownloadInfo taskInfo = (ApkDownloadInfo) msg.obj;
			if (downProgressView == null || taskInfo == null 
					|| downloadableModel == null || taskInfo.ticket == null
					|| !downloadableModel.getDownloadKey().equals(taskInfo.ticket) ) {
				return;
			}
			// Rebinding resets the remembered state, re-reads the model's state and registers the
			// listener again for the same key.
			setDownloadModel(downloadableModel);
			break;

		default:
			break;
		}
		
	}
	
}
