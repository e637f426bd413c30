/*
 * Keeps one process-wide manager. For each patch download it registers the record in patchInfoMap
 * by downloadTicket and records the base APK path with ApkInfoManager. It then queues an SDK task
 * that reports to one shared listener. patchInfoMap is a ConcurrentHashMap, so countPending can
 * iterate it while entries are being added.
 */
package com.tencent.huanji.apkpatchgear.download;

import android.os.Handler;

import com.tencent.downloadsdk.DownloadSdkScheduler;
import com.tencent.downloadsdk.DownloadTaskInfo;
import com.tencent.downloadsdk.DownloadTaskListener;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.apkpatchgear.model.ApkPatchDownInfo;
import com.tencent.huanji.download.model.AbstractDownloadInfo;
import com.tencent.huanji.manager.ApkInfoManager;
import com.tencent.huanji.utils.FileUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the patches for received APKs; when one is done PatchDownloadListener merges it with
 * the received APK. Tasks are keyed by their download ticket.
 */
public class PatchDownloadManager {
    private static final int UPDATE_TYPE_PATCH = 3;
    private static PatchDownloadManager instance;
    public final Map<String, ApkPatchDownInfo> patchInfoMap = new ConcurrentHashMap<>();
    public DownloadTaskListener downloadListener;
    public final Handler handler = AstApp.getInstance().getEventDispatcher();
    /**
     * One listener instance serves every task and receives this manager.
     */
    private final DownloadTaskListener listener = new PatchDownloadListener(this);

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PatchDownloadManager getInstance() {
        if (instance == null) {
            instance = new PatchDownloadManager();
        }
        return instance;
    }

    public void startDownload(ApkPatchDownInfo info) {
        // The entry goes into the map before the task is queued, so a callback for this key can
        // find it. A second start with the same downloadTicket replaces the earlier entry.
        patchInfoMap.put(info.downloadTicket, info);
        ApkInfoManager.getInstance().put(info.packageName, info.localFilePath);
        // The patch file goes to the APK dir as package_apkId.patch. For example, package "a.b"
        // with apkId 7 gives "a.b_7.patch".
        DownloadTaskInfo task = new DownloadTaskInfo(UPDATE_TYPE_PATCH, info.downloadTicket, info.appId, info.apkId,
                FileUtils.getApkDir(), info.packageName + "_" + info.apkId + ".patch", info.urls);
        task.setListener(listener);
        // The state is set to DOWNLOADING before the task is handed to the scheduler.
        info.state = AbstractDownloadInfo.DownState.DOWNLOADING;
        DownloadSdkScheduler.getInstance().addTask(task);
    }

    /** Patches still downloading. */
    public int countPending() {
        int count = 0;
        for (ApkPatchDownInfo info : patchInfoMap.values()) {
            // Every state other than SUCC counts, so entries still at INIT are pending too.
            if (info.state != AbstractDownloadInfo.DownState.SUCC) {
                count++;
            }
        }
        return count;
    }
}
