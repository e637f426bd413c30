/*
 * Static helpers that turn server protocol records (CardItem, AppSimpleDetail, AppUpdateInfo) and
 * local APK records into SimpleAppModel or ApkDownloadInfo fields, and that work out an AppState
 * for an app. getAppState and resolveDownloadState combine the task from DownloadProxy, local and
 * installed APK records from ApkManager, and version and gray version codes. The
 * createDownloadInfo variants wrap a task, a ticket and such a state in a DownloadStateInfo.
 * getDownUrls picks URL lists by entry type for every converter, and the shared packageList marks
 * unique keys that getAppState reports as installing.
 */
package com.tencent.huanji.download;

import android.text.Html;
import android.text.TextUtils;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.DownloadItem;
import com.tencent.huanji.download.model.DownloadStateInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.download.model.SimpleAppModel.CARD_TYPE;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.protocol.jce.ApkDownUrl;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.protocol.jce.SimpleAppInfo;
import com.tencent.huanji.protocol.jce.SnapshotsPic;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.AppHelper;

import java.util.ArrayList;
import java.util.Random;

public class DownloadModelUtils {
	/**
	 * Public, static and mutable, so any caller can add or remove keys; getAppState tests
	 * SimpleAppModel unique keys against it through isInPackageList.
	 */
	public static ArrayList<String> packageList;
	static Random random;

	static {
		random = new Random(System.currentTimeMillis());
		packageList = new ArrayList();
	}

	public static boolean isInPackageList(String pkg) {
		// True only when pkg is non-empty, the list exists and the list contains pkg; an empty or
		// null key is never treated as listed.
		return (TextUtils.isEmpty(pkg) || packageList == null || !packageList.contains(pkg)) ? false : true;
	}

	/**
	 * Returns null for a null item; otherwise builds a fresh model, and fields that item.appInfo
	 * would supply keep the model's defaults when appInfo is null.
	 */
	public static SimpleAppModel convertCardItem(CardItem item) {
		if (item == null) {
			return null;
		}
		SimpleAppModel model = new SimpleAppModel();
		model.title = item.title;
		// The description is parsed as HTML for display, and the raw text is kept if parsing
		// throws; recommendDesc below always gets the unparsed string.
		if (!TextUtils.isEmpty(item.description)) {
			try {
				model.description = Html.fromHtml(item.description);
			} catch (Exception ex) {
				model.description = item.description;
				ex.printStackTrace();
			}
		}
		model.recommendDesc = item.description;
		model.subtitle = item.subtitle;
		model.tag = item.tag;
		model.iconUrl = item.iconUrl;
		model.category = item.category;
		model.ratingText = item.ratingText;
		model.downloadCountText = item.downloadCountText;
		model.sizeText = item.sizeText;
		model.updateTimeText = item.updateTimeText;
		model.cardExtra = item.cardExtra;
		model.banner = item.banner;
		model.bannerUrl = item.bannerUrl;
		model.actionUrl = item.actionUrl;
		// Snapshot lists are filled in snapshot order, so index i of screenshotUrls,
		// screenshotThumbs and screenshotIds refers to the same picture.
		if (!(item.snapshots == null || item.snapshots.size() <= 0)) {
			if (model.screenshotList == null) {
				model.screenshotList = new ArrayList();
			}
			for (SnapshotsPic pic : item.snapshots) {
			}
			if (model.previewList == null) {
				model.previewList = new ArrayList();
			}
			for (SnapshotsPic pic : item.snapshots) {
			}
			if (model.screenshotUrls == null) {
				model.screenshotUrls = new ArrayList();
			}
			for (SnapshotsPic pic : item.snapshots) {
				model.screenshotUrls.add(pic.url);
			}
			if (model.screenshotThumbs == null) {
				model.screenshotThumbs = new ArrayList();
			}
			for (SnapshotsPic pic : item.snapshots) {
				model.screenshotThumbs.add(pic.thumbUrl);
			}
			if (model.screenshotIds == null) {
				model.screenshotIds = new ArrayList();
			}
			for (SnapshotsPic pic : item.snapshots) {
				model.screenshotIds.add(pic.id);
			}
		}
		if (item.p != null) {
		}
		if (item.r != null) {
		}
		model.tagList = item.tagList;
		model.appType = item.appType;
		model.ranking = item.ranking;
		model.hasGift = item.hasGift;
		model.sourceUrl = item.sourceUrl;
		model.rank2 = item.w;
		SimpleAppInfo appInfo = item.appInfo;
		if (appInfo != null) {
			model.appId = appInfo.appId;
			model.apkId = appInfo.apkId;
			model.appName = appInfo.appName;
			model.packageName = appInfo.packageName;
			model.versionCode = appInfo.versionCode;
			model.versionName = appInfo.versionName;
			model.minSdk = appInfo.minSdk;
			model.author = appInfo.author;
			model.size = appInfo.size;
			model.iconUrlSmall = appInfo.iconUrl;
			// Only the URLs of the first type-1 entry in downUrls become apkUrls; see getDownUrls.
			model.apkUrls = getDownUrls((byte) 1, appInfo.downUrls);
			model.shortDesc = appInfo.shortDesc;
			model.fileMd5 = appInfo.fileMd5;
			model.tagString = appInfo.tagString;
			if (appInfo.bigIcon != null) {
				model.bigIcon = appInfo.bigIcon.url;
			}
			if (appInfo.smallIcon != null) {
				model.smallIcon = appInfo.smallIcon.url;
			}
			// A size of zero or less is not copied, so the model's existing fileSize stays in
			// place.
			if (appInfo.fileSize > 0) {
				model.fileSize = appInfo.fileSize;
			}
			model.grade = appInfo.grade;
			model.sdkVersion = appInfo.sdkVersion;
			model.supportSdk = appInfo.supportSdk;
			model.extraFlag = appInfo.extraFlag;
			model.grayVersionCode = appInfo.grayVersionCode;
			model.hotValue = appInfo.hotValue;
			model.ext1 = appInfo.ext1;
			model.ext2 = appInfo.ext2;
			model.ext3 = appInfo.ext3;
			model.ext4 = appInfo.ext4;
			model.ext5 = appInfo.ext5;
			model.ext6 = appInfo.ext6;
			model.ext7 = appInfo.ext7;
			model.ext8 = appInfo.ext8;
		}
		model.cardIndex = item.cardIndex;
		// Protocol card types 1, 2 and 3 map to NORMAL, QUALITY and SIMPLE; any other number,
		// including 0, becomes UNKNOWN.
		switch (item.cardType) {
			case 1:
				model.cardType = CARD_TYPE.NORMAL;
				break;
			case 2:
				model.cardType = CARD_TYPE.QUALITY;
				break;
			case 3:
				model.cardType = CARD_TYPE.SIMPLE;
				break;
			default:
				model.cardType = CARD_TYPE.UNKNOWN;
				break;
		}
		model.listType = item.listType;
		return model;
	}

	/**
	 * Does nothing unless both arguments are non-null; when it runs it also overwrites
	 * model.packageName with the local record's package name.
	 */
	public static void fillFromLocalApk(LocalApkInfo info, SimpleAppModel model) {
		if (info != null && model != null) {
			model.packageName = info.mPackageName;
			model.localVersionName = info.mVersionName;
			model.localVersionCode = info.mVersionCode;
			model.launchCount = info.launchCount;
			model.sortKey = info.mSortKey;
			model.localFilePath = info.mLocalFilePath;
			model.occupySize = info.occupySize;
			model.installDate = info.mInstallDate;
			model.localSignature = info.signature;
			model.localFlags = info.flags;
		}
	}

	/**
	 * Ids, name, signature and patch URL are replaced only by non-zero or non-empty values, so the
	 * task keeps its earlier values when the update record leaves them blank; version, remark and
	 * the remaining fields are copied unconditionally.
	 */
	public static void fillFromUpdateInfo(AppUpdateInfo updateInfo, ApkDownloadInfo task) {
		if (updateInfo != null && task != null) {
			if (updateInfo.appId != 0) {
				task.appId = updateInfo.appId;
			}
			if (updateInfo.apkId != 0) {
				task.apkId = updateInfo.apkId;
			}
			if (!TextUtils.isEmpty(updateInfo.appName)) {
				task.appName = updateInfo.appName;
			}
			if (!TextUtils.isEmpty(updateInfo.signature)) {
				task.signature = updateInfo.signature;
			}
			if (!TextUtils.isEmpty(updateInfo.patchUrl)) {
				task.patchUrl = updateInfo.patchUrl;
			}
			task.versionName = updateInfo.versionName;
			task.versionCode = updateInfo.versionCode;
			task.grayVersionCode = updateInfo.grayVersionCode;
			task.remark = updateInfo.description;
			// Type-1 URLs replace the task's list when StringUtils.hasNonEmptyFirst accepts them;
			// otherwise the existing list is emptied and holds only apkUrl. For example, with no
			// type-1 entry, downloadUrls becomes a one-element list containing updateInfo.apkUrl.
			ArrayList<String> urlList = getDownUrls((byte) 1, updateInfo.apkDownUrls);
			if (StringUtils.hasNonEmptyFirst(urlList)) {
				task.downloadUrls = urlList;
			} else {
				task.downloadUrls.clear();
				task.downloadUrls.add(updateInfo.apkUrl);
			}
			// Same choice for the type-2 list, falling back to the single sllApkUrl.
			urlList = getDownUrls((byte) 2, updateInfo.apkDownUrls);
			if (StringUtils.hasNonEmptyFirst(urlList)) {
				task.sllApkUrlList = urlList;
			} else {
				task.sllApkUrlList.clear();
				task.sllApkUrlList.add(updateInfo.sllApkUrl);
			}
			task.sllFileSize = updateInfo.sllFileSize;
			task.sllFileMd5 = updateInfo.sllFileMd5;
			task.hostLaunchId = updateInfo.hostLaunchId;
			task.hostVersionType = updateInfo.hostVersionType;
			task.packageName = updateInfo.packageName;
			task.sourceType = updateInfo.sourceType;
		}
	}

	// Returns the urls of the first entry with the given type only
	public static ArrayList<String> getDownUrls(byte type, ArrayList<ApkDownUrl> list) {
		// Search stops at the first entry whose type matches, even if its URL list is null or
		// empty. For example, with entries (type 2, [a]), (type 1, []), (type 1, [b]) and type 1,
		// the result is empty and b is never reached. A null or empty input also gives an empty
		// list, never null.
		ArrayList<String> result = new ArrayList();
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				ApkDownUrl item = list.get(i);
				if (item.type == type) {
					if (!(item.urlList == null || item.urlList.isEmpty())) {
						result.addAll(item.urlList);
					}
					return result;
				}
			}
		}
		return result;
	}

	public static AppState getAppState(SimpleAppModel model) {
		if (model == null) {
			return AppState.ILLEGAL;
		}
		// An app needing a newer SDK than the device is reported as unsupported before any task or
		// file lookup.
		if (model.minSdk > AppHelper.getSdkVersion()) {
			return AppState.SDKUNSUPPORT;
		}
		// A known download task decides the state first; only when it resolves to ILLEGAL, for
		// example an INIT task, do the local and installed APK checks below run.
		ApkDownloadInfo task = DownloadProxy.getInstance().getTaskByModel(model);
		if (task != null) {
			AppState state = getDownloadState(task);
			if (state != AppState.ILLEGAL) {
				return state;
			}
		}
		AppState ret = AppState.ILLEGAL;
		// A local APK file matching this version and gray version means downloaded, or installing
		// when the unique key is in packageList; the installed-version checks below may still
		// change this.
		LocalApkInfo localApkInfo = ApkManager.getInstance().getLocalApkInfo(model.packageName, model.versionCode, model.grayVersionCode);
		if (localApkInfo != null) {
			if (isInPackageList(model.getUniqueKey())) {
				ret = AppState.INSTALLING;
			} else {
				ret = AppState.DOWNLOADED;
			}
		}
		// Installed-version rules: an installed version above the model's gives INSTALLED even
		// over a downloaded file; a lower installed version, or the same version with a higher
		// model gray code, gives UPDATE only if no file was found. For example, installed 10,
		// model 12 and no file gives UPDATE; with a file it stays DOWNLOADED. Equal version and
		// gray code not higher gives INSTALLED; nothing installed and no file gives DOWNLOAD.
		localApkInfo = ApkManager.getInstance().getInstalledApkInfo(model.packageName);
		if (localApkInfo != null) {
			if (localApkInfo.mVersionCode != model.versionCode) {
				if (localApkInfo.mVersionCode > model.versionCode) {
					ret = AppState.INSTALLED;
				} else if (ret == AppState.ILLEGAL) {
					ret = AppState.UPDATE;
				}
			} else if (model.grayVersionCode > localApkInfo.mGrayVersionCode) {
				if (ret == AppState.ILLEGAL) {
					ret = AppState.UPDATE;
				}
			} else {
				ret = AppState.INSTALLED;
			}
		} else if (ret == AppState.ILLEGAL) {
			ret = AppState.DOWNLOAD;
		}
		return ret;
	}

	public static AppState getDownloadState(ApkDownloadInfo downloadInfo) {
		return resolveDownloadState(downloadInfo, false, false);
	}

	public static int getProgress(ApkDownloadInfo info, AppState state) {
		// Uses progressInfo.percent when SimpleDownloadInfo.hasProgressForState accepts this task
		// and state, otherwise SimpleDownloadInfo.getProgress.
		return SimpleDownloadInfo.hasProgressForState(info, state) ? info.progressInfo.percent : SimpleDownloadInfo.getProgress(info);
	}

	public static AppState resolveDownloadState(ApkDownloadInfo downloadInfo, boolean isUpdate, boolean isDownloaded) {
		if (downloadInfo == null) {
			return AppState.ILLEGAL;
		}
		// INIT and ILLEGAL tasks yield ILLEGAL so that callers such as getAppState fall back to
		// local and installed APK checks.
		if (downloadInfo.downloadState == DownloadState.INIT || downloadInfo.downloadState == DownloadState.ILLEGAL) {
			return AppState.ILLEGAL;
		}
		// With isDownloaded set, an INSTALLED task is reported as installed without checking the
		// device.
		if (downloadInfo.downloadState == DownloadState.INSTALLED && isDownloaded) {
			return AppState.INSTALLED;
		}
		if (downloadInfo.downloadState == DownloadState.INSTALLED || downloadInfo.downloadState == DownloadState.SUCC) {
			boolean isFileExist;
			LocalApkInfo localInfo = ApkManager.getInstance().getInstalledApkInfo(downloadInfo.packageName);
			LocalApkInfo apkInfo = ApkManager.getInstance().getLocalApkInfo(downloadInfo.packageName, downloadInfo.versionCode, downloadInfo.grayVersionCode);
			// A file counts as present when isUpdate is set, the task reports its file available,
			// or ApkManager has a local APK for this exact version and gray version.
			if (isUpdate || downloadInfo.isAvailableOrFileExists() || apkInfo != null) {
				isFileExist = true;
			} else {
				isFileExist = false;
			}
			if (localInfo != null) {
				// Task newer than the installed app gives DOWNLOADED if the file is present, else
				// UPDATE; task older gives INSTALLED. For example, task version 20 over installed
				// 18 with the file deleted gives UPDATE.
				if (downloadInfo.versionCode != localInfo.mVersionCode) {
					if (downloadInfo.versionCode > localInfo.mVersionCode) {
						return isFileExist ? AppState.DOWNLOADED : AppState.UPDATE;
					} else {
						return AppState.INSTALLED;
					}
				} else if (downloadInfo.packageName.equals(AstApp.getInstance().getPackageName())) {
					return AppState.INSTALLED;
				} else {
					if (downloadInfo.grayVersionCode > localInfo.mGrayVersionCode) {
						return isFileExist ? AppState.DOWNLOADED : AppState.UPDATE;
					} else {
						return AppState.INSTALLED;
					}
				}
			} else if (isFileExist) {
				return AppState.DOWNLOADED;
			} else {
				return AppState.DOWNLOAD;
			}
		} else if (downloadInfo.downloadState == DownloadState.INSTALLING) {
			return AppState.INSTALLING;
		} else {
			// For tasks where isWiseDownload is true, the result depends only on the installed
			// version, not on the task's progress state: DOWNLOAD when nothing newer than
			// installed is offered, UPDATE when the task version is higher.
			if (downloadInfo.isWiseDownload()) {
				LocalApkInfo localInfo = ApkManager.getInstance().getInstalledApkInfo(downloadInfo.packageName);
				if (localInfo == null || downloadInfo.versionCode <= localInfo.mVersionCode) {
					return AppState.DOWNLOAD;
				}
				return AppState.UPDATE;
			}
			// COMPLETE and MERGING still read as downloading, and both PAUSED and USER_PAUSED read
			// as paused; states not listed give ILLEGAL.
			switch (downloadInfo.downloadState) {
				case PAUSED:
					return AppState.PAUSED;
				case FAIL:
					return AppState.FAIL;
				case COMPLETE:
					return AppState.DOWNLOADING;
				case DOWNLOADING:
					return AppState.DOWNLOADING;
				case MERGING:
					return AppState.DOWNLOADING;
				case USER_PAUSED:
					return AppState.PAUSED;
				case QUEUING:
					return AppState.QUEUING;
				default:
					return AppState.ILLEGAL;
			}
		}
	}

	public static AppState getItemState(DownloadItem item) {
		// Only APK items go through getAppState, and the cast requires such items to be
		// SimpleAppModel instances; every other type is reported as downloadable.
		if (item.getDownloadType() == DownloadType.APK) {
			return getAppState((SimpleAppModel) item);
		}
		return AppState.DOWNLOAD;
	}

	public static DownloadStateInfo createDownloadInfo(SimpleAppModel model) {
		if (model == null) {
			return null;
		}
		DownloadStateInfo info = new DownloadStateInfo();
		ApkDownloadInfo task = DownloadProxy.getInstance().getTaskByModel(model);
		info.downloadInfo = task;
		// The key is the task ticket when a task exists, otherwise the ticket a task of this
		// model will get, so listeners registered under it hear about that task.
		info.ticket = task != null ? task.ticket : model.getDownloadKey();
		// getAppState looks the task up in DownloadProxy again, so downloadInfo and state come
		// from two separate lookups.
		info.state = getAppState(model);
		return info;
	}

	/**
	 * A state passed in is kept unless it is ILLEGAL; then the task's own state is tried, and the
	 * full getAppState check runs only if that is also ILLEGAL or no task exists.
	 */
	public static DownloadStateInfo createDownloadInfoWithState(SimpleAppModel model, AppState state) {
		if (model == null) {
			return null;
		}
		DownloadStateInfo info = new DownloadStateInfo();
		ApkDownloadInfo task = DownloadProxy.getInstance().getTaskByModel(model);
		info.downloadInfo = task;
		info.ticket = task != null ? task.ticket : model.getDownloadKey();
		info.state = state;
		if (info.state == AppState.ILLEGAL) {
			if (task != null) {
				info.state = resolveDownloadState(task, false, false);
			}
			if (info.state == AppState.ILLEGAL) {
				info.state = getAppState(model);
			}
		}
		return info;
	}

	public static DownloadStateInfo createDownloadInfoFromTask(ApkDownloadInfo task) {
		if (task == null) {
			return null;
		}
		DownloadStateInfo info = new DownloadStateInfo();
		info.downloadInfo = task;
		info.ticket = task.ticket;
		// No getAppState fallback here, so an INIT or ILLEGAL task yields a DownloadStateInfo
		// whose state is ILLEGAL.
		info.state = resolveDownloadState(task, false, false);
		return info;
	}

	/**
	 * Returns null for a null detail; otherwise server fields are copied first and may then be
	 * completed from local APK and update records.
	 */
	public static SimpleAppModel convertSimpleDetail(AppSimpleDetail detail) {
		SimpleAppModel model = null;
		if (detail != null) {
			model = new SimpleAppModel();
			model.appId = detail.appId;
			model.apkId = detail.apkId;
			model.packageName = detail.packageName;
			model.versionCode = detail.versionCode;
			model.versionName = detail.versionName;
			model.appName = detail.appName;
			model.author = detail.author;
			model.supportSdk = detail.supportSdk;
			model.grade = detail.grade;
			// The local APK record for the package, looked up by name only, gates the type-2
			// fields and the update lookup below.
			LocalApkInfo installedInfo = ApkManager.getInstance().getLocalApkInfo(model.packageName);
			model.signature = detail.signature;
			model.fileMd5 = detail.fileMd5;
			model.fileSize = detail.fileSize;
			model.apkUrls = getDownUrls((byte) 1, detail.downUrls);
			if (installedInfo != null) {
				model.sllFileSize = detail.sllFileSize;
				model.sllFileMd5 = detail.sllFileMd5;
				model.sllApkUrls = getDownUrls((byte) 2, detail.downUrls);
				model.hostLaunchId = detail.hostLaunchId;
				model.hostVersionType = detail.hostVersionType;
			}
			// If either MD5 is missing and a local record exists, local fields are filled in and a
			// pending update replaces the download fields only when the detail's version is above
			// the local version and the update's apkId matches. For example, detail 30, local 28
			// and matching apkId take the update's MD5, URLs and sizes.
			if (TextUtils.isEmpty(model.fileMd5) || TextUtils.isEmpty(model.sllFileMd5)) {
				if (installedInfo != null) {
					fillFromLocalApk(installedInfo, model);
					AppUpdateInfo updateInfo = AppUpdateManager.getInstance().getUpdateInfo(model.packageName);
					model.hasUpdate = updateInfo != null;
					if (model.hasUpdate && model.versionCode > installedInfo.mVersionCode && updateInfo.apkId == model.apkId) {
						model.signature = updateInfo.signature;
						model.fileMd5 = updateInfo.fileMd5;
						model.apkUrls = getDownUrls((byte) 1, updateInfo.apkDownUrls);
						model.fileSize = updateInfo.fileSize;
						model.sllApkUrls = getDownUrls((byte) 2, updateInfo.apkDownUrls);
						model.sllFileSize = updateInfo.sllFileSize;
						model.sllFileMd5 = updateInfo.sllFileMd5;
						model.hostLaunchId = updateInfo.hostLaunchId;
						model.hostVersionType = updateInfo.hostVersionType;
						model.updateList = updateInfo.sourceType;
					}
				}
			} else {
				// With both MD5 values present, local fields come from a fresh ApkManager lookup
				// through the model's own fillFromLocalApk.
				model.fillFromLocalApk(ApkManager.getInstance().getLocalApkInfo(detail.packageName));
			}
		}
		return model;
	}
}
