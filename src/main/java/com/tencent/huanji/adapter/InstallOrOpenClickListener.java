/*
 * Click listener for a local APK row's button that picks its action from the button's current
 * text. It first finds the matching download task by package, version and gray version, and
 * reports that task's state. For the install label it installs directly, shows an intro dialog, or
 * queues the APK for the accessibility-driven installer. For the open label it starts the app's
 * launch intent, and any other label only produces the report.
 */
package com.tencent.huanji.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.install.InstallManager;
import com.tencent.huanji.utils.install.InstallTaskManager;
import com.tencent.huanji.utils.install.InstallUninstallUtil;
import com.tencent.huanji.component.dialog.DialogUtils;

class InstallOrOpenClickListener implements android.view.View.OnClickListener {
    final ApkListViewSimpleAdapter adapter;

    final LocalApkInfo apkInfo;

    InstallOrOpenClickListener(ApkListViewSimpleAdapter apklistviewsimpleadapter,
            LocalApkInfo localapkinfo) {
        adapter = apklistviewsimpleadapter;
        apkInfo = localapkinfo;
    }

    @Override
    public void onClick(View view) {
        // The view is cast to Button, so this listener must only be attached to a Button.
        Button button = (Button) view;
        AppConst.AppState appstate = DownloadModelUtils
                .getDownloadState(DownloadProxy.getInstance().findApkTask(
                        apkInfo.mPackageName, apkInfo.mVersionCode,
                        apkInfo.mGrayVersionCode));
        AppInstallActivity.reportStatistic(adapter.context, "01",
                STStateUtil.getStateName(appstate), "");
        String s = button.getText().toString();
        // The branch is chosen by comparing against localized strings, so the text the adapter
        // puts on the button decides the action.
        if (s.equals(adapter.context.getString(R.string.install))) {
            // When accessibility is unsupported or its service is off, it installs directly, sets
            // mBeanInstalled to 1 and returns.
            if (!AccessibilityHelper.isSupported()
                    || !AccessibilityHelper.isServiceEnabled()) {
                apkInfo.mBeanInstalled = 1;
                InstallUninstallUtil.install(apkInfo.mPackageName, apkInfo.mVersionCode,
                        apkInfo.mLocalFilePath);
                return;
            }
            // If the install service is not ready, it shows an intro dialog and returns without
            // queuing anything.
            if (!DeviceInfo.isInstallServiceReady(adapter.context)) {
                DialogUtils.showOneBtnDialog(InstallManager.getInstance()
                        .createInstallIntroDialog());
                return;
            }
            // Clearing the pending queue first leaves this APK as the only pending install.
            InstallTaskManager.getInstance().clearPendingQueue();
            InstallTaskManager.getInstance().enqueuePendingInstall(apkInfo.mPackageName,
                            apkInfo.mAppName, apkInfo.mVersionCode, apkInfo.mLocalFilePath, "",
                            apkInfo.signature, apkInfo.occupySize, false);
        } else if (s.equals(adapter.context.getString(R.string.open))) {
            Intent intent = adapter.packageManager
                    .getLaunchIntentForPackage(apkInfo.mPackageName);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and then nothing is started.
            if (intent != null) {
                adapter.context.startActivity(intent);
            }
        }
    }
}
