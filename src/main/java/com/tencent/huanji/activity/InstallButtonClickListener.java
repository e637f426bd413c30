/*
 * Handles a tap on the install button of the app install screen and picks one of three outcomes.
 * On a first pass with nothing selected it goes straight to the finish screen, and when the device
 * cannot install it shows the install tip dialog. Otherwise it counts the pending selections and
 * either shows the accessibility guide or starts installing or restoring at once.
 * Global.isSecondPassReceive picks between the restore and install paths throughout.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.install.InstallManager;
import com.tencent.huanji.utils.install.InstallTaskManager;

import java.util.Iterator;

class InstallButtonClickListener implements View.OnClickListener {

	final AppInstallActivity activity;

	InstallButtonClickListener(AppInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The statistic is reported on every tap, before any branch is chosen.
		AppInstallActivity.reportStatistic(activity, "04", 200, "");
		if (!Global.isSecondPassReceive && activity.gridAdapter.countSelected() == 0) {
			activity.startFinishActivity();
		} else if (!DeviceInfo.canInstall(activity)) {
			DialogUtils.showTwoBtnDialog(InstallManager.getInstance().createInstallTipDialog());
		} else {
			// Counts selected apps not yet installed across both lists, refreshing mBeanInstalled
			// from mInstall for every item, selected or not. For example, two selected items with
			// one installed give 1. The count only sizes the accessibility dialog.
			int totalCount = 0;
			if (activity.apkList != null) {
				Iterator it = activity.apkList.iterator();
				while (it.hasNext()) {
					LocalApkInfo info = (LocalApkInfo) it.next();
					info.mBeanInstalled = info.mInstall ? 1 : 0;
					if (info.mIsSelect && info.mBeanInstalled == 0) {
						totalCount++;
					}
				}
			}
			if (activity.recommendedApks != null) {
				Iterator it = activity.recommendedApks.iterator();
				while (it.hasNext()) {
					LocalApkInfo info = (LocalApkInfo) it.next();
					info.mBeanInstalled = info.mInstall ? 1 : 0;
					if (info.mIsSelect && info.mBeanInstalled == 0) {
						totalCount++;
					}
				}
			}
			boolean secondPassReceived = Global.isSecondPassReceive;
			boolean userSettingOpened = AccessibilityHelper.isSupported()
					&& !AccessibilityHelper.isServiceEnabled()
					&& (!AppConfig.getInstance().getBoolean("key_sheng_xin_zhuang_has_show_guide", false) || AstApp.forceShowGuide());
			// Shown when accessibility is supported but off and the guide was never shown or is
			// forced; the flag stored below stops it appearing again.
			if (userSettingOpened) {
				if (Global.isSecondPassReceive) {
					activity.pendingRestoreDialog = true;
				} else {
					activity.pendingInstallDialog = true;
				}
				AppConst.TwoBtnDialogInfo dialogInfo = InstallManager.getInstance()
						.createAccessibilityDialog(totalCount);
				DialogUtils.showTwoBtnDialog(activity,dialogInfo);
				AppConfig.getInstance().set(
						"key_sheng_xin_zhuang_has_show_guide", true);
			} else {
				if (AccessibilityHelper.isServiceRunning()) {
					InstallTaskManager.getInstance().clearPendingQueue();
				}
				if (secondPassReceived) {
					activity.restoreSelectedApps();
				} else {
					activity.installSelectedApks();
				}

			}

		}

	}

}
