/*
 * Two steps work together. load() builds the candidate list on the calling thread and can be
 * overridden for other sources. run() filters that list and applies it. The filter drops ignored
 * packages and repeated package names, marking each kept item selected. A posted lambda then
 * replaces the adapter's items, packageNames and card info entries on the main thread and notifies
 * the grid and both listeners.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.protocol.jce.ApkFileInfoV2;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the received APK files that are not installed yet (same or newer version), all selected,
 * and hands them to the grid on the main thread. A file that does not parse is listed under its
 * file name, so that installing it reports the broken package.
 */
class LoadApkListRunnable implements Runnable {
	final ApkGridViewAdapter adapter;

	LoadApkListRunnable(ApkGridViewAdapter adapter) {
		this.adapter = adapter;
	}

	ArrayList<LocalApkInfo> load() {
		ArrayList<LocalApkInfo> apks = new ArrayList<LocalApkInfo>();
		// listFiles returns null when the directory is missing or unreadable. The filter keeps
		// only names ending in ".apk".
		File[] files = new File(ApkIntegrityChecker.apkDirPath).listFiles((dir, name) -> name.endsWith(".apk"));
		if (files != null) {
			for (File file : files) {
				LocalApkInfo info = ApkIntegrityChecker.parseApkInfo(file.getAbsolutePath());
				if (info == null) {
					info = new LocalApkInfo();
					// The last 4 characters (".apk") are cut off. For example, "game.apk" gives
					// "game" as both package and app name. mVersionCode keeps its default.
					info.mPackageName = info.mAppName = file.getName().substring(0, file.getName().length() - 4);
					info.mLocalFilePath = file.getAbsolutePath();
					info.occupySize = file.length();
				}
				// Both checks get the parsed version code, and a file is kept only when both
				// return false.
				if (!ApkIntegrityChecker.isInstalled(info.mPackageName, info.mVersionCode)
						&& !ApkIntegrityChecker.isUpdated(info.mPackageName, info.mVersionCode)) {
					apks.add(info);
				}
			}
		}
		return apks;
	}

	@Override
	public void run() {
		final ArrayList<LocalApkInfo> apks = new ArrayList<LocalApkInfo>();
		final ArrayList<String> names = new ArrayList<String>();
		for (LocalApkInfo info : load()) {
			// names doubles as a dedupe set: the first file of a package wins and later ones are
			// dropped. Its contains call is linear, so n files cost up to n² comparisons.
			if (!adapter.ignoredPackages.contains(info.mPackageName) && !names.contains(info.mPackageName)) {
				info.mIsSelect = true;
				apks.add(info);
				names.add(info.mPackageName);
			}
		}
		// The adapter fields are written only inside this posted lambda, on the main thread, after
		// the whole list is built.
		HandlerUtils.getMainHandler().post(() -> {
			adapter.mItems.clear();
			adapter.mItems.addAll(apks);
			adapter.packageNames = names;
			for (LocalApkInfo info : apks) {
				ApkFileInfoV2 fileInfo = new ApkFileInfoV2();
				fileInfo.packageName = info.mPackageName;
				fileInfo.versionCode = info.mVersionCode;
				// A null path is stored as an empty string.
				fileInfo.localFilePath = info.mLocalFilePath == null ? "" : info.mLocalFilePath;
				// Keyed by package name, so each kept package gets one entry. Entries left from an
				// earlier load are not cleared here.
				adapter.cardInfoMap.put(info.mPackageName, fileInfo);
			}
			// The grid is notified first, then loadListener runs, then the selection listener gets
			// the count after every item was set selected above.
			adapter.notifyDataSetChanged();
			if (adapter.loadListener != null) {
				adapter.loadListener.run();
			}
			if (adapter.listener != null) {
				adapter.listener.onSelectionChanged(adapter.countSelected());
			}
		});
	}
}
