/*
 * Shows install and uninstall problem dialogs (broken package, unsupported ROM, no space,
 * different signature, already installed) and can block the calling thread until the user answers.
 * handleDialog and dealWithDialog store the task bean and build the matching dialog info, which
 * receives this manager. They then post the dialog to a main-looper handler with a 50 ms delay and
 * wait on lock unless blockOnDialog is off. showDialogNow displays the dialog and releases the
 * waiter itself when no activity exists or showing fails.
 */
package com.tencent.huanji.download.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.TemporaryThreadManager;

public class InstallUninstallDialogManager {

	/**
	 * Maximum time in milliseconds for each wait on lock, that is 90 seconds.
	 */
	public final long timeout = 90000;

	/**
	 * Shared by all instances and bound to the main looper, so the posted show messages are
	 * handled on the UI thread.
	 */
	public static Handler handler = new DialogTaskHandler(AstApp.self()
			.getMainLooper());
	
	/**
	 * Static flag shared across instances: dealWithDialog returns RESULT_CANCEL at once while it
	 * is set, and notifyResult clears it when dialogEnabled is true.
	 */
	public static boolean dialogShowing = false;

	public boolean handled = false;
	public InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT dealwithResult = InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_CANCEL;
	public boolean blockOnDialog = true;
	public boolean awaitResult = false;
	/**
	 * Volatile, so a write made by setAwaitResult on another thread is seen by the wait loop.
	 */
	public volatile boolean resultReady = true;
	public final Object lock = new Object();
	public boolean dialogEnabled = true;
	public InstallUninstallTaskBean taskBean;

	/**
	 * With awaitResult false, it waits once until notifyAll or the 90 s timeout. With awaitResult
	 * true, it keeps waiting while resultReady is false, so a bare notifyResult does not end the
	 * wait. setAwaitResult(false) must set resultReady first, as the failure path of showDialogNow
	 * does.
	 */
	public void waitForResult() {
		synchronized (lock) {
			try {
				if (awaitResult == false) {
					lock.wait(timeout);
				} else {
					while (!resultReady) {
						lock.wait(timeout);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Wakes the threads waiting on lock only when blockOnDialog is set, because only then do the
	 * two handlers call waitForResult.
	 */
	public void notifyResult() {
		if (blockOnDialog) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		if(dialogEnabled) {
			dialogShowing = false;
		}
	}

	/**
	 * 是否阻塞来询问用户选择结果
	 */
	public void setBlockOnDialog(boolean blockOnDialog) {
		this.blockOnDialog = blockOnDialog;
	}
	
	/**
	 * 是否阻塞来等待用户选择结果
	 */
	public void setAwaitResult(boolean awaitResult) {
		this.awaitResult = awaitResult;
		resultReady = !awaitResult;
	}

	/**
	 * Returns false without showing anything for a type that has no dialog here, such as
	 * INSTALL_SPACE_NOT_ENOUGH. Otherwise handled is reset to false before the dialog and read
	 * back after the optional wait, so the return value is whatever was written to it in the
	 * meantime.
	 */
	public boolean handleDialog(InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE type,
			InstallUninstallTaskBean taskBean) {
		handled = false;
		this.taskBean = taskBean;
		AppConst.DialogInfo dialogInfo = null;
		switch (type) {
		case BROKEN: {
			dialogInfo = createBrokenDialog();
		}
			break;
		case ROM_UNSUPPORT: {
			dialogInfo = createRomUnsupportDialog();
		}
			break;
		case DOWNLOAD_SPACE_NOT_ENOUGH:{
			dialogInfo = createNoSpaceDialog();
		}
			break;
		case DIFF_SIGNATURE: {
			dialogInfo = createSignatureDiffDialog();
			// The signature dialog gets its page id here rather than in its create method;
			// reportDialogShown uses this id when the dialog is displayed.
			dialogInfo.pageId = 203003;
		}
			break;

		case HAS_INSTALLED: {
			dialogInfo = createHasInstalledDialog();
		}
			break;
		}

		if (dialogInfo == null) {
			return handled;
		}

		dialogInfo.blockCaller = true;
		showDialog(dialogInfo);

		if (blockOnDialog) {
			waitForResult();
		}
		return handled;
	}

	/**
	 * Returns RESULT_CANCEL straight away when another dialog is showing. Only the no-space type has
	 * a dialog; its single button leaves the result at RESULT_CANCEL.
	 */
	public InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT dealWithDialog(InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE type, InstallUninstallTaskBean taskBean) {
		dealwithResult = InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_CANCEL;
		if(dialogEnabled && dialogShowing) {
			return dealwithResult;
		}
		this.taskBean = taskBean;
		AppConst.DialogInfo dialogInfo = null;
		switch (type) {
		case DOWNLOAD_SPACE_NOT_ENOUGH:
			dialogInfo = createNoSpaceDialog();
			break;
		default:
			break;
		}
		if (dialogInfo == null) {
			return dealwithResult;
		}

		dialogInfo.blockCaller = true;
		showDialog(dialogInfo);

		if (blockOnDialog) {
			waitForResult();
		}

		return dealwithResult;
	}

	/**
	 * The dialog is posted as a ShowDialogTask message 50 ms later instead of being shown
	 * directly, so the calling thread returns to its handler and can reach waitForResult.
	 */
	public void showDialog(final AppConst.DialogInfo dialogInfo) {
		ShowDialogTask showTask = new ShowDialogTask(this);
		showTask.manager = this;
		showTask.dialogInfo = dialogInfo;
		Message msg = new Message();
		msg.obj = showTask;
		handler.sendMessageDelayed(msg, 50);
	}

	/**
	 * Chooses the two-button or one-button display by the dialog info's type, then reports a shown
	 * event of type 100 with the dialog's page id and the current activity's page id. With no
	 * current activity, or if showing throws, it clears handled and the await state and calls
	 * notifyResult, so a blocked caller is released instead of waiting out the timeout.
	 */
	public void showDialogNow(final AppConst.DialogInfo dialogInfo) {
		try {
			if (AstApp.getCurrentActivity() != null) {
				if (dialogInfo instanceof AppConst.TwoBtnDialogInfo) {
					DialogUtils
							.showTwoBtnDialog((AppConst.TwoBtnDialogInfo) dialogInfo);
				} else if (dialogInfo instanceof AppConst.OneBtnDialogInfo) {
					DialogUtils
							.showOneBtnDialog((AppConst.OneBtnDialogInfo) dialogInfo);
				}
				int actPageId = AstApp.getCurrentActivity().getActivityPageId();
				reportDialogShown(dialogInfo.pageId, actPageId, "-1", 100);
			} else {
				handled = false;
				setAwaitResult(false);
				notifyResult();
			}
		} catch (Exception e) {
			handled = false;
			setAwaitResult(false);
			notifyResult();
		}
	}

	/**
	 * The content text depends on the installed version. With a task versionCode of 10, an
	 * installed 10 gives the equal-version text and an installed 12 the higher-version text, while
	 * 8 or no local record leaves the content unset. A null taskBean leaves both title and content
	 * unset.
	 */
	public InstallTwoBtnDialogInfo createHasInstalledDialog() {
		InstallTwoBtnDialogInfo dialogInfo = new HasInstalledDialogInfo(
				this);
		if (taskBean != null) {
			dialogInfo.taskBean = taskBean;

			LocalApkInfo localInfo = ApkManager.getInstance().getLocalApkInfo(
					taskBean.packageName);
			if (localInfo != null) {
				if (taskBean.versionCode == localInfo.mVersionCode) {
					dialogInfo.contentRes = getResString(R.string.dialog_content_check_apk__equal_version_installed);
				} else if (taskBean.versionCode < localInfo.mVersionCode) {
					dialogInfo.contentRes = getResString(R.string.dialog_content_check_apk__higher_version_installed);
				}
			}

			if (!TextUtils.isEmpty(taskBean.appName)) {
				dialogInfo.titleRes = taskBean.appName;
			} else {
				dialogInfo.titleRes = getResString(R.string.dialog_title_check_apk_installed);
			}
		}
		dialogInfo.lBtnTxtRes = getResString(R.string.dialog_left_btn_txt_check_apk__has_installed);
		dialogInfo.rBtnTxtRes = getResString(R.string.dialog_right_btn_txt_check_apk__has_installed);
		dialogInfo.blockCaller = true;
		
		return dialogInfo;
	}
	
	public AppConst.DialogInfo createNoSpaceDialog()
	{
		// 存储空间不足时的提示对话框
		AppConst.OneBtnDialogInfo dlginfoOneBtn = new NoSpaceDialogInfo(this);
		dlginfoOneBtn.pageId = 2030012;
		dlginfoOneBtn.titleRes = getResString(R.string.mobile_rubbish_no_space_tip_title);
		dlginfoOneBtn.contentRes = getResString(R.string.mobile_rubbish_no_space_tip_do_nothing);
		dlginfoOneBtn.btnTxtRes = getResString(R.string.mobile_rubbish_no_space_tip_close);
		dlginfoOneBtn.blockCaller = true;
		return dlginfoOneBtn;
	}

	public InstallTwoBtnDialogInfo createBrokenDialog() {

		InstallTwoBtnDialogInfo dialogInfo = new BrokenApkDialogInfo(this);
		dialogInfo.taskBean = taskBean;
		dialogInfo.titleRes = getResString(R.string.dialog_title_check_apk_broken);
		dialogInfo.contentRes = getResString(R.string.dialog_content_check_apk_broken);
		dialogInfo.lBtnTxtRes = getResString(R.string.dialog_left_btn_txt_check_apk_broken);
		dialogInfo.rBtnTxtRes = getResString(R.string.dialog_right_btn_txt_check_apk_broken);
		dialogInfo.blockCaller = true;

		return dialogInfo;
	}

	public InstallOneBtnDialogInfo createRomUnsupportDialog() {

		InstallOneBtnDialogInfo dialogInfo = new RomUnsupportDialogInfo(this);
		dialogInfo.taskBean = taskBean;
		// The app name is preferred as the title, falling back to a fixed resource string when the
		// bean or its name is empty.
		if (taskBean != null && !TextUtils.isEmpty(taskBean.appName)) {
			dialogInfo.titleRes = taskBean.appName;
		} else {
			dialogInfo.titleRes = getResString(R.string.dialog_title_check_rom_unsupport);
		}
		dialogInfo.contentRes = getResString(R.string.dialog_content_check_rom_unsupport);
		dialogInfo.btnTxtRes = getResString(R.string.dialog_one_btn_txt_check_rom_unsupport);
		dialogInfo.blockCaller = true;

		return dialogInfo;
	}

	public InstallTwoBtnDialogInfo createSignatureDiffDialog() {

		InstallTwoBtnDialogInfo dialogInfo = new SignatureDiffDialogInfo(this);
		dialogInfo.taskBean = taskBean;
		if (taskBean != null && !TextUtils.isEmpty(taskBean.appName)) {
			dialogInfo.titleRes = taskBean.appName;
		} else {
			dialogInfo.titleRes = getResString(R.string.dialog_title_check_signature_diff);
		}
		dialogInfo.contentRes = getResString(R.string.dialog_content_check_signature_diff);
		dialogInfo.lBtnTxtRes = getResString(R.string.dialog_left_btn_txt_check_signature_diff);
		dialogInfo.rBtnTxtRes = getResString(R.string.dialog_right_btn_txt_check_signature_diff);
		dialogInfo.blockCaller = true;

		return dialogInfo;
	}

	/**
	 * Both methods run their work on a TemporaryThreadManager thread rather than on the caller's
	 * thread.
	 */
	public void startPackageCheck(String packageName) {
		TemporaryThreadManager.get().start(new PackageCheckTask(this, packageName));
	}

	public void startPackageRemoval(String packageName) {
		TemporaryThreadManager.get().start(new PackageRemovalTask(this, packageName));
	}

	public String getResString(int resId) {
		return AstApp.self().getBaseContext().getString(resId);
	}

	public void reportDialogShown(int pageid, int actpageId, String slot, int evtType) {
		STInfoV2 st = new STInfoV2(pageid, slot, actpageId, "-1", evtType);
		StReporter.report(st);
	}


	/**
	 * INSTALL_SPACE_NOT_ENOUGH has no matching case in either handler, so it never shows a dialog.
	 */
	public enum DIALOG_DEALWITH_TYPE {
		BROKEN, ROM_UNSUPPORT, DOWNLOAD_SPACE_NOT_ENOUGH, DIFF_SIGNATURE, HAS_INSTALLED, INSTALL_SPACE_NOT_ENOUGH
	}

	public enum DIALOG_DEALWITH_RESULT {
		RESULT_CANCEL, RESULT_LEFT_BUTTON, RESULT_RIGHT_BUTTON
	}
}
