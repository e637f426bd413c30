/*
 * A singleton request manager with three jobs. It feeds LocalApkInfo lists into
 * InstallTaskManager's queues, builds dialog descriptions whose buttons post events through the
 * app's EventDispatcher, and sends the installed-app list as a RecomClassifyCardRequest whose
 * result is fanned out to registered JceCallbacks.
 */
package com.tencent.huanji.utils.install;

import com.jpg.banma.R;
import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.event.EventDispatcher;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.module.RequestManager;
import com.tencent.huanji.module.callback.JceCallback;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.protocol.jce.RecomClassifyCardRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs received APKs through the install queues, builds the install dialogs (their buttons send
 * 1997 open the unknown-sources setting, 1998 set up auto-install, 1999 install now) and sends the
 * installed-app list to the backend for classified recommendations.
 */
public class InstallManager extends RequestManager {
	/**
	 * Created lazily, under the class lock, in getInstance.
	 */
	private static InstallManager instance;
	/**
	 * Copy-on-write lets callbacks register or unregister while a response is being delivered,
	 * with no ConcurrentModificationException.
	 */
	private final List<JceCallback> callbacks = new CopyOnWriteArrayList<JceCallback>();

	public static synchronized InstallManager getInstance() {
		if (instance == null) {
			instance = new InstallManager();
		}
		return instance;
	}

	/** With the accessibility service running the APKs go to the auto-install (pending) queue. */
	public void installApks(ArrayList<LocalApkInfo> apks, boolean reportSt) {
		InstallTaskManager tasks = InstallTaskManager.getInstance();
		// Read once per call, so every APK in one call goes to the same queue even if the service
		// stops partway through the loop.
		boolean auto = AccessibilityHelper.isServiceRunning();
		for (LocalApkInfo info : apks) {
			if (auto) {
				tasks.enqueuePendingInstall(info.mPackageName, info.mAppName, info.mVersionCode, info.mLocalFilePath,
						null, info.signature, info.occupySize, reportSt);
			} else {
				tasks.enqueueInstall(info.mPackageName, info.mAppName, info.mVersionCode, info.mLocalFilePath,
						null, info.signature, info.occupySize, reportSt);
			}
		}
	}

	public AppConst.TwoBtnDialogInfo createInstallTipDialog() {
		// Left event 0 means the cancel button only closes the dialog; the right button sends
		// 1997.
		EventDialogInfo info = new EventDialogInfo(0, 1997);
		info.titleRes = "允许安装应用";
		info.contentRes = "请在设置中允许安装未知来源的应用，然后再安装。";
		info.lBtnTxtRes = AstApp.self().getString(R.string.cancel);
		info.rBtnTxtRes = "去设置";
		return info;
	}

	public AppConst.TwoBtnDialogInfo createAccessibilityDialog(int count) {
		// The left button ("install directly") sends 1999, and the right button sends 1998 to set
		// up auto-install.
		EventDialogInfo info = new EventDialogInfo(1999, 1998);
		info.titleRes = AstApp.self().getString(R.string.accessibility_intro_dialog_title);
		// The count is placed before the resource text; for example, 3 gives "共3个应用待安装。" followed
		// by that text.
		info.contentRes = "共" + count + "个应用待安装。" + AstApp.self().getString(R.string.accessibility_intro_dialog_content);
		info.lBtnTxtRes = "直接安装";
		info.rBtnTxtRes = AstApp.self().getString(R.string.accessibility_intro_dialog_btn_set);
		return info;
	}

	public AppConst.OneBtnDialogInfo createInstallIntroDialog() {
		// The single button sends 1998, the same event as the right button of the accessibility
		// dialog.
		AppConst.OneBtnDialogInfo info = new AppConst.OneBtnDialogInfo() {
			@Override
			public void onBtnClick() {
				send(1998);
			}

			@Override
			public void onCancell() {
			}
		};
		info.titleRes = AstApp.self().getString(R.string.accessibility_intro_dialog_title);
		info.contentRes = AstApp.self().getString(R.string.accessibility_intro_dialog_content);
		info.btnTxtRes = AstApp.self().getString(R.string.accessibility_intro_dialog_btn_set);
		return info;
	}

	public void register(JceCallback callback) {
		// Null and duplicate callbacks are ignored, so each callback is told at most once per
		// response.
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregister(JceCallback callback) {
		// Removing a callback that was never registered does nothing.
		callbacks.remove(callback);
	}

	/** Sends the installed apps; the registered callbacks get the answer (RecomClassifyCardResponse) on a worker thread. */
	public int sendInstalledApps(ArrayList<InstalledAppItem> installedApps) {
		RecomClassifyCardRequest request = new RecomClassifyCardRequest();
		request.installedApps = installedApps;
		// Returns the request id from RequestManager.send; callbacks receive the same id, which
		// lets them match the answer to this request.
		return send(request);
	}

	@Override
	protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
		for (JceCallback callback : callbacks) {
			// Every registered callback receives every response, including responses to requests
			// it did not send.
			callback.onRequestSucceed(requestId, request, response);
		}
	}

	@Override
	protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
		for (JceCallback callback : callbacks) {
			callback.onRequestFailed(requestId, errorCode, request, response);
		}
	}

	/**
	 * Posts a bare event with no payload to the app-wide dispatcher; what each id does is up to
	 * its listeners.
	 */
	static void send(int event) {
		EventDispatcher dispatcher = AstApp.self().getEventDispatcher();
		dispatcher.sendMessage(dispatcher.obtainMessage(event));
	}

	/** A two-button dialog whose buttons send the given events (0: none). */
	static class EventDialogInfo extends AppConst.TwoBtnDialogInfo {
		final int leftEvent;
		final int rightEvent;

		EventDialogInfo(int leftEvent, int rightEvent) {
			this.leftEvent = leftEvent;
			this.rightEvent = rightEvent;
		}

		@Override
		public void onLeftBtnClick() {
			// 0 means no event, so the left button can simply close the dialog.
			if (leftEvent != 0) {
				send(leftEvent);
			}
		}

		@Override
		public void onRightBtnClick() {
			send(rightEvent);
		}

		@Override
		public void onCancell() {
		}
	}
}
