/*
 * Replaces only the scan step of LoadApkListRunnable. It reads serialized app records from the
 * temp directory instead of parsing APK files. The parent's run() still drops ignored and
 * duplicate packages and hands the list to the grid. Each kept record becomes a LocalApkInfo with
 * name and size. When the record has an icon, the icon is written to disk and its path is set.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.protocol.jce.UserAppInfo;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Second pass (instant restore): the old phone sent each app as "<package>.obj" (its name, size and
 * icon) instead of the APK. Lists those not installed here; each icon goes to "<package>.icon".
 */
class SecondPassLoadRunnable extends LoadApkListRunnable {

	SecondPassLoadRunnable(ApkGridViewAdapter adapter) {
		super(adapter);
	}

	@Override
	ArrayList<LocalApkInfo> load() {
		ArrayList<LocalApkInfo> apps = new ArrayList<LocalApkInfo>();
		String dir = FileUtils.getTempDir();
		File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".obj"));
		if (files != null) {
			for (File file : files) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// A failed read yields null and the file is skipped. A successful read is decoded
				// by ActionConverter into a UserAppInfo.
				UserAppInfo app = FileUtils.readFile(file.getAbsolutePath(), out)
						? (UserAppInfo) ActionConverter.fromBytes(out.toByteArray(), UserAppInfo.class) : null;
				// Records with an empty package name are skipped. packageName must be non-null,
				// since isEmpty is called on it. The install check passes -1 as the version code.
				if (app == null || app.packageName.isEmpty() || ApkIntegrityChecker.isInstalled(app.packageName, -1)) {
					continue;
				}
				// No local file path or version code is set here. When the path is null, the
				// parent stores an empty path in cardInfoMap.
				LocalApkInfo info = new LocalApkInfo();
				info.mPackageName = app.packageName;
				info.mAppName = app.appName;
				info.occupySize = app.size;
				if (app.icon != null) {
					// The icon path is the temp dir, then the package name, then ".icon". For
					// example, package "a.b" gets "<tmp>/a.b.icon".
					info.mIconLocalPath = dir + File.separator + app.packageName + ".icon";
					FileUtils.writeFile(app.icon, info.mIconLocalPath);
				}
				apps.add(info);
			}
		}
		return apps;
	}
}
