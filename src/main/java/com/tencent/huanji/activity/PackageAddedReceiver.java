/*
 * Receives package broadcasts for the install screen. On a package-added event it looks for the
 * package first in the recommended list and then in the main APK list. For each match it marks the
 * entry installed, deletes its local APK file, removes it from that list and refreshes the
 * matching adapter. Once the integrity checker reports done, after any action, it leaves for a
 * finish link (mode 0) or the switch-phone activity and finishes.
 */
package com.tencent.huanji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import java.io.File;
import java.util.Iterator;

class PackageAddedReceiver extends BroadcastReceiver {

	final AppInstallActivity activity;
	final int mode;

	PackageAddedReceiver(AppInstallActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		LocalApkInfo apkinfo = null;
		// Cleared on every broadcast, whatever its action.
		AppInstallActivity.lastInstalledApk = null;
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			apkinfo = null;
			if (activity.recommendedApks != null) {
				Iterator<LocalApkInfo> localApkInfoIterator = activity.recommendedApks.iterator();
				while (localApkInfoIterator.hasNext()) {
					LocalApkInfo tmpApkInfo = localApkInfoIterator.next();
					if (tmpApkInfo.mPackageName.equals(packageName)) {
						apkinfo = tmpApkInfo;
						apkinfo.mInstall = true;
						if (apkinfo.mLocalFilePath != null) {
							File f = new File(apkinfo.mLocalFilePath);
							if (f.isFile() && f.exists()) {
								f.delete();
							}
						}
						// Only the first match is handled; removal from the list happens after the
						// loop ends.
						break;
					}
				}

				if (apkinfo != null) {
					activity.recommendedApks.remove(apkinfo);
					activity.recommendListAdapter.notifyDataSetChanged();
					// With no recommendations left, the section title and list are hidden.
					if (activity.recommendedApks.isEmpty()) {
						View title = activity.findViewById(R.id.recommend_app_tips);
						title.setVisibility(View.GONE);
						activity.recommendList.setVisibility(View.GONE);
					}
				}
			}

			apkinfo = null;
			for (Iterator<LocalApkInfo> iterator = activity.apkList.iterator(); iterator.hasNext();) {
				LocalApkInfo tmpInfo = (LocalApkInfo) iterator.next();
				if (tmpInfo.mPackageName.equals(packageName)) {
					apkinfo = tmpInfo;
					apkinfo.mInstall = true;
					if (apkinfo.mLocalFilePath != null) {
						File f = new File(apkinfo.mLocalFilePath);
						if (f.isFile() && f.exists()) {
							f.delete();
						}
					}
					break;
				}
			}

			if (apkinfo != null) {
				activity.apkList.remove(apkinfo);
				activity.gridAdapter.notifyDataSetChanged();
				// Emptying the main list ends the flow at the finish screen.
				if (activity.apkList.isEmpty()) {
					activity.startFinishActivity();
				}
			}
		}

		// This check runs for every broadcast action, not just package added.
		if (ApkIntegrityChecker.isDone(ApkIntegrityChecker.state)) {
			if (mode == 0) {
				LinkDispatcher.start(context, "tsp://sp_finish",
						new Bundle());
			} else {
				Intent streerPhoneActivity = new Intent(AstApp.getInstance(),
						SwitchPhoneActivity.class);
				streerPhoneActivity
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(streerPhoneActivity);
			}
			activity.finish();
		}
	}

}
