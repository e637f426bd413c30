/*
 * Keeps the app's download tasks in an in-memory store keyed by ticket, mirrors them to a database
 * table, and drives the download SDK scheduler and the patch-merge manager for them. Callers reach
 * the single instance through getInstance. Construction registers for APK, UI-event and network
 * callbacks and starts a background load, after which loadDownloadTasks fills the store and sets
 * the loaded flag. startDownload decides whether a metered network needs a user prompt and
 * otherwise hands over to doDownload, which builds an SDK task, stores the info, submits it and
 * posts state events. The pause, cancel and delete paths change a task's state, persist it and
 * post events, while the network callbacks pause queued work when wifi is lost and offer a
 * continue dialog.
 */
package com.tencent.huanji.download.manager;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jpg.banma.R;
import com.tencent.downloadsdk.DownloadListener2;
import com.tencent.downloadsdk.DownloadSdkHelper;
import com.tencent.downloadsdk.DownloadSdkScheduler;
import com.tencent.downloadsdk.DownloadTaskInfo;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadExtraInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.DownloadWorker;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;
import com.tencent.huanji.download.SimpleDownloadInfo.UIType;
import com.tencent.huanji.download.model.DownloadInfoStore;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.db.table.DownloadTable;
import com.tencent.huanji.event.EventDispatcher;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.notification.NotificationHelper;
import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.manager.NetworkMonitor.ConnectivityChangeListener;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.UpdateInfoFilter;
import com.tencent.yybsdk.apkpatch.PatchCallback;
import com.tencent.yybsdk.apkpatch.PatchManager;
import com.tencent.yybsdk.apkpatch.PatchTask;
import com.tencent.yybsdk.apkpatch.progress.PatchFileProgress;
import com.tencent.yybsdk.apkpatch.model.PatchParams;
import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static com.tencent.huanji.download.SimpleDownloadInfo.DownloadState.*;

/**
 * Singleton that receives UI events and connectivity changes; its dialog and network fields are
 * shared by those callbacks and by the download paths.
 */
public class DownloadProxy implements UIEventListener, ConnectivityChangeListener {

    /**
     * Created lazily by getInstance under the class lock.
     */
    static DownloadProxy instance;

    /**
     * Ticket-keyed store of every task this process knows about. All lookup, list and count
     * methods read it. APK tasks leave it through detachTask, and plugin tasks are removed
     * directly in deleteTaskInternal.
     */
    private DownloadInfoStore taskStore = new DownloadInfoStore();

    DownloadTaskQueue taskQueue;

    /**
     * Database table that mirrors the store; saveTask, loadDownloadTasks, startPatch and the
     * removal paths write to it.
     */
    DownloadTable dbTable;

    /**
     * Receives every state and list-change message sent here; it is taken from the app at
     * construction.
     */
    EventDispatcher eventDispatcher;

    InstallUninstallDialogManager installDialogManager;

    /**
     * Registered with ApkManager in the constructor so that APK changes reach this proxy; the
     * callback is built with a reference back to it.
     */
    private ApkCallback apkCallback = new ApkCallbackImpl(this);

    /**
     * Prompt dialog reference. doDownload, showContinueDownloadDialog and the wifi callbacks
     * dismiss it and set it to null, either before a new prompt or when wifi returns.
     */
    Dialog progressDialog = null;
    /**
     * Tickets whose install is being tracked. handleUIEvent adds a ticket on event 1032 and
     * removes it on 1033 or 1034, but only when the event bean sets trackInstalling.
     */
    private Set<String> installingPackages = new HashSet<String>(5);
    /**
     * Set by loadDownloadTasks, either on an empty table or in its finally block, and read by
     * isLoaded from other threads; volatile makes the write visible to those readers.
     */
    private volatile boolean loadFinished = false;
    /**
     * Confirmation dialog reference; it is dismissed and cleared before a new prompt is posted and
     * when wifi comes back.
     */
    Dialog confirmDialog = null;
    /**
     * Handed to PatchManager by initPatchSdk so that merge results come back here.
     */
    private PatchCallback patchListener = new ApkPatchListener(this);
    /**
     * Attached to every SDK task that doDownload builds, next to the statistics listener.
     */
    public DownloadListener2 downloadListener = new DownloadListenerImpl(this);
    /**
     * Last network passed to onDisconnected; onConnected resets it to NO_NETWORK when wifi returns
     * in wifi-only mode.
     */
    APN currentNetwork = APN.NO_NETWORK;

    /**
     * The dispatcher and table are assigned before any listener is registered and before the
     * background init task starts, so code reached from those already finds them set.
     */
    private DownloadProxy() {
        eventDispatcher = AstApp.getApp().getEventDispatcher();
        dbTable = new DownloadTable();
        // apkCallback gets its value from its field initializer, which runs before this
        // constructor body, so this check always passes.
        if (apkCallback != null) {
            ApkManager.getInstance().registerApkCallback(apkCallback);
        }
        // install/uninstall events
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1032, this);
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1033, this);
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1034, this);
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1035, this);
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1036, this);
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1037, this);
        AstApp.getApp().getUIEventDispatcher().addUIEventListener(1230, this);
        // Receives onConnected, onDisconnected and onConnectivityChanged, defined below.
        NetworkMonitorManager.getInstance().addListener(this);
        // Loading runs on a worker thread, so the constructor, and getInstance while it holds the
        // class lock, return without waiting for the database.
        TemporaryThreadManager.get().start(new InitTasksTask(this));

        // Patch SDK setup runs after the listeners are registered; initPatchSdk catches and prints
        // any failure itself.
        initPatchSdk();
        // Called only for its side effect of creating the scheduler singleton.
        DownloadScheduler.getInstance();
    }

    /**
     * Posts RestoreTasksTask to a temporary worker thread and returns at once.
     */
    public void restoreTasks() {
        TemporaryThreadManager.get().start(new RestoreTasksTask(this));
    }

    /**
     * Configures the shared PatchManager: it removes expired temporary work, sets the output and
     * temp directories from Global values, and attaches patchListener. Any Throwable is printed
     * and swallowed, so a failed setup does not stop the proxy from being built.
     */
    public void initPatchSdk() {
        try {
            //删除过期的临时目录
            PatchManager.getInstance().cleanExpiredTasks(AstApp.getApp());
            //patch合并后即正常apk包存放路径
            PatchManager.getInstance().setOutputDir(Global.getQua());
            //临时目录
            PatchManager.getInstance().setTempDir(Global.getPhoneGuidOrEmpty());
            //设置合并回调
            PatchManager.getInstance().setListener(patchListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts merging a patch onto the installed copy of the app. The base APK path comes from
     * ApkManager's local info. If that path is missing, the patch fields are reset, the task is
     * saved and FAIL is sent. Otherwise a PatchTask is built from the local and target versions
     * and the task's paths, and it is started unless the manager already runs it. When
     * isPatchFileCompleted is true, the task is marked MERGING, saved, and progress is fed the
     * file's full length as both done and total, e.g. 2048 of 2048 bytes.
     */
    void startPatch(ApkDownloadInfo info, boolean isPatchFileCompleted) {
        Logger.d("DownloadTag", "startPatch isPatchFileCompleted = " + isPatchFileCompleted);
        LocalApkInfo localApk = ApkManager.getInstance().getLocalApkInfo(info.packageName);
        String baseApkSrcFile = null;
        if (localApk != null) {
            baseApkSrcFile = localApk.mLocalFilePath;
        }
        if (TextUtils.isEmpty(baseApkSrcFile)) {
            Logger.d("DownloadTag", "Error: startPatch info.localFilePath is null");
            info.resetSllUpdate();
            dbTable.save(info);
            sendStateMessage(info, DownloadState.FAIL);
        } else {
            // Only the first entry of sllApkUrlList is passed on; an empty list gives an empty
            // string.
            String sllUrl = "";
            if (info.sllApkUrlList.size() > 0) {
                sllUrl = info.sllApkUrlList.get(0);
            }
            PatchParams patchParams = new PatchParams(info.ticket, info.packageName, info.appId, info.apkId,
                    localApk.mVersionCode, localApk.mVersionName, info.versionCode,
                    info.versionName, info.fileSize, info.sllFileSize, info.patchBaseVersion, info.patchBaseFlag,
                    info.errorCode, info.uiType.ordinal() + "", info.extraParam, info.hostLaunchId,
                    info.packageMark, sllUrl, "" + (int) info.flag);

            PatchFileProgress patchFileProgress = new PatchFileProgress(info.filePath);
            PatchTask patchTask = new PatchTask(info.ticket, baseApkSrcFile, patchFileProgress,
                    info.getSavePath(), info.flag, patchParams);
            // isTaskRunning stops a second merge of the same task from starting when this method
            // is called again on resume.
            if (!PatchManager.getInstance().isTaskRunning(patchTask)) {
                PatchManager.getInstance().startPatch(patchTask);
            }
            if (isPatchFileCompleted) {
                info.downloadState = DownloadState.MERGING;
                dbTable.save(info);
                sendStateMessage(info, DownloadState.MERGING);
                // File.length returns 0 for a missing file, so in that case progress reports 0 of
                // 0.
                long size = new File(info.filePath).length();
                patchFileProgress.onProgress(size, size);
            }
        }
    }

    /**
     * Same flow as startPatch, but the caller supplies the base file path, so no installed APK is
     * needed; the local version is passed as 0 and "". When isResumeInvoked is true, the task is
     * saved and full progress is reported, but its state is not changed to MERGING. A merge-start
     * stat is reported in every case.
     */
    public void startPatchOutSide(ApkDownloadInfo info, String baseFilePath, boolean isResumeInvoked) {
        LogUtil.debug("DownloadTag", "DownloadProxy ---> startPatchOutSide start");

        String sllUrl = "";
        if (info.sllApkUrlList.size() > 0) {
            sllUrl = info.sllApkUrlList.get(0);
        }
        PatchParams patchParams = new PatchParams(info.ticket, info.packageName, info.appId, info.apkId,
                0, "", info.versionCode, info.versionName, info.fileSize, info.sllFileSize,
                info.patchBaseVersion, info.patchBaseFlag, info.errorCode, info.uiType.ordinal() + "",
                info.extraParam, info.hostLaunchId, info.packageMark, sllUrl, "" + (int) info.flag);

        PatchFileProgress patchFileProgress = new PatchFileProgress(info.filePath);
        PatchTask patchTask = new PatchTask(info.ticket, baseFilePath, patchFileProgress, info.getSavePath(),
                info.flag, patchParams);
        if (!PatchManager.getInstance().isTaskRunning(patchTask)) {
            PatchManager.getInstance().startPatch(patchTask);
        }
        if (isResumeInvoked) {
            dbTable.save(info);
            long size = new File(info.filePath).length();
            patchFileProgress.onProgress(size, size);
        }

        ActionStatUtils.report("merge_patch_start", true,
                new String[]{String.valueOf(info.appId), String.valueOf(info.packageName),
                        String.valueOf(info.appName)});
        LogUtil.debug("DownloadTag", "DownloadProxy ---> startPatchOutSide end");
    }

    /**
     * Synchronized lazy singleton. The first call runs the constructor, which registers listeners
     * and starts background loading.
     */
    public static synchronized DownloadProxy getInstance() {
        if (instance == null) {
            instance = new DownloadProxy();
        }
        return instance;
    }

    /**
     * Rebuilds the store from the database. Rows are sorted, then each row is skipped, cancelled,
     * deleted, or normalised and stored, with a 1015 message sent for each stored row. The finally
     * block marks loading finished and sends 1045 even if an exception stops the loop, so rows
     * handled before the failure stay in the store.
     */
    public void loadDownloadTasks() {
        ArrayList<ApkDownloadInfo> list = dbTable.loadAll();
        // A null result from the table counts as loaded, but no 1045 message is sent on this path.
        if (list == null) {
            loadFinished = true;
            return;
        }
        try {
            // Sorting uses ApkDownloadInfo's natural ordering, so rows are processed and stored in
            // that order.
            Collections.sort(list);
            for (ApkDownloadInfo info : list) {
                // a task started while the load ran is live; its stored copy must not pause it
                if (taskStore.contains(info.ticket)) {
                    continue;
                }

                // Check update time valid if this is an update task
                if (info.downloadType == DownloadType.APK && !isUpdateValid(info)) {
                    // An update that fails the filter is still kept when its app state is
                    // INSTALLED or DOWNLOADED. Otherwise it is put into the store only so that
                    // cancelTask can detach it and delete its row and files.
                    AppState state = DownloadModelUtils.getDownloadState(info);
                    if (state != AppState.INSTALLED && state != AppState.DOWNLOADED) {
                        // invalid update, cancel task
                        taskStore.put(info.ticket, info);
                        cancelTask(info.ticket, true);
                        continue;
                    }
                }

                // A row saved as INSTALLED whose package is no longer installed is deleted from
                // the database and never enters the store.
                if (info.downloadState == INSTALLED
                        && ApkManager.getInstance().getInstalledPackageInfo(info.packageName, 0) == null) {
                    dbTable.deleteByTicket(info.ticket);
                    continue;
                }
                // A task without a positive gray flag gets a fresh random one, and its extra info
                // object is created first if absent. Later steps read downloadExtra.offset, so it
                // must not be null from here on.
                if (info.downloadExtra == null || info.downloadExtra.grayFlag <= 0) {
                    if (info.downloadExtra == null) {
                        info.downloadExtra = new DownloadExtraInfo();
                    }
                    info.downloadExtra.grayFlag = ApkDownloadInfo.randomGrayFlag(info);
                }
                // A task saved while it was running comes back PAUSED. For example, a row saved as
                // DOWNLOADING loads as PAUSED, while USER_PAUSED and SUCC keep their state.
                if (info.downloadState == QUEUING || info.downloadState == DOWNLOADING || info.downloadState == COMPLETE || info.downloadState == FAIL) {
                    info.downloadState = PAUSED;
                }
                // When the file on disk does not check out, the offset is reset to 0 so the
                // download starts over, and the SDK's copy of the task is cancelled. The state
                // becomes PAUSED unless it is SUCC, INSTALLED or USER_PAUSED.
                if (!isTaskReady(info)) {
                    info.downloadExtra.offset = 0;
                    if (!(info.downloadState == SUCC || info.downloadState == INSTALLED || info.downloadState == USER_PAUSED)) {
                        info.downloadState = PAUSED;
                    }
                    DownloadSdkScheduler.getInstance().cancelTask(info.getUpdateType(), info.ticket);
                }
                taskStore.put(info.ticket, info);
                // Here the message carries a null object, unlike doDownload, which sends the task
                // itself.
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1015, null));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            loadFinished = true;
            eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1045, null));
        }
    }

    /**
     * Decides whether a task's file on disk is usable. INSTALLING and INSTALLED count as ready
     * with no file check. SUCC needs the file at getApkFilePath to exist. Any other state asks
     * DownloadSdkHelper to verify the file from getSllFilePath against the stored md5, reading
     * downloadExtra without a null check, so callers must have set it. A null info returns false.
     */
    public boolean isTaskReady(ApkDownloadInfo info) {
        boolean isReady = false;
        if (info != null) {
            if (info.downloadState != INSTALLING && info.downloadState != INSTALLED) {
                if (info.downloadState == SUCC) {
                    String filePath = info.getApkFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File apkFile = new File(filePath);
                        if (apkFile.exists()) {
                            isReady = true;
                        }
                    }
                } else {
                    String SllSource = info.getSllFilePath();
                    String strExpectHash = info.downloadExtra.md5;
                    isReady = DownloadSdkHelper.verifyFile(SllSource, strExpectHash);
                }
            } else {
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * Stores the task under its ticket and returns true only when the ticket was new. If a
     * different object is already stored under that ticket, it is replaced but false is returned,
     * so callers that send an "added" event send it once per ticket. A NullPointerException, for
     * example from a null info, is swallowed and gives false.
     */
    public boolean addTaskIfAbsent(ApkDownloadInfo info) {
        boolean result = false;
        try {
            if (!taskStore.contains(info.ticket)) {
                taskStore.put(info.ticket, info);
                result = true;
            } else if (taskStore.get(info.ticket) != info) {
                taskStore.put(info.ticket, info);
            }
        } catch (NullPointerException ex) {
        }
        return result;
    }

    /**
     * Accepts the task if UpdateInfoFilter accepts it. Otherwise, for a task whose patch flag is
     * set, the flag is cleared on the task itself and the filter is asked again, so a patch update
     * can still pass as a full update. The flag stays cleared whatever the second check returns.
     */
    public boolean isUpdateValid(ApkDownloadInfo info) {
        boolean isUpdateValid = false;
        if (UpdateInfoFilter.accept(info)) {
            isUpdateValid = true;
        } else if (info.isSllUpdated()) {
            info.setSllUpdate(false);
            isUpdateValid = UpdateInfoFilter.accept(info);
        }
        return isUpdateValid;
    }

    /**
     * Removes the ticket from the scheduler's scheduled set and then from the store, and returns
     * the removed task or null. A NullPointerException from either step gives null.
     */
    private ApkDownloadInfo detachTask(String ticket) {
        ApkDownloadInfo ret = null;
        try {
            DownloadScheduler.getInstance().scheduledTasks.remove(ticket);
            ret = taskStore.remove(ticket);
        } catch (NullPointerException ex) {
        }
        return ret;
    }

    /**
     * Start the download mission of an app
     *
     * @param apkDownloadInfo AppDownloadInfo of an app
     */
    public void startDownload(ApkDownloadInfo apkDownloadInfo) {
        // A null task is ignored before any network or state lookup.
        if (apkDownloadInfo == null) {
            return;
        }

        // The state is resolved first because the no-network check below applies only to PAUSED or
        // FAIL tasks.
        AppState state = DownloadModelUtils.resolveDownloadState(apkDownloadInfo, true, true);

        final APN apnFlag = NetworkUtils.getApn();
        boolean checkUserState = false;

        // With no network, a paused or failed no-wifi booking only shows a toast and nothing is
        // queued.
        if (apnFlag == APN.NO_NETWORK && apkDownloadInfo.isNoWifiBooking()
                && (state == AppState.PAUSED || state == AppState.FAIL)) {
            HandlerUtils.getHandler().post(new WaitingWifiToast(this));
            return;
        }

        // On a metered network (neither wifi nor none), a prompt is needed for a non-wise APK with
        // a known size (the patch size for patch updates, the full size otherwise) or for any
        // no-wifi booking. A task whose file is already local, or one flagged needReport, skips
        // the prompt.
        if (apnFlag != APN.WIFI && apnFlag != APN.NO_NETWORK) {
            if (((apkDownloadInfo.isPatchUpdate() && apkDownloadInfo.sllFileSize > 0) || (!apkDownloadInfo.isPatchUpdate() && apkDownloadInfo.fileSize > 0))
                    && apkDownloadInfo.downloadType == DownloadType.APK && !apkDownloadInfo.isWiseDownload()) {
                checkUserState = true;
            } else if (apkDownloadInfo.isNoWifiBooking()) {
                checkUserState = true;
            }
            if (apkDownloadInfo.checkLocalState() > 0 || apkDownloadInfo.needReport) {
                checkUserState = false;
            }

            if (checkUserState) {
                ArrayList<ApkDownloadInfo> batchTasks = new ArrayList<ApkDownloadInfo>();
                batchTasks.add(apkDownloadInfo);

                // The prompt shows the size still to be fetched. For example, a patch update with
                // sllFileSize 3 MB and fileSize 40 MB shows 3 MB. A booking with zero size goes on
                // to doDownload without a prompt.
                long totalSize = 0L;
                if (apkDownloadInfo.isPatchUpdate()) {
                    totalSize = apkDownloadInfo.sllFileSize;
                } else {
                    totalSize = apkDownloadInfo.fileSize;
                }

                //Check the size 
                if (totalSize > 0L) {
                    showContinueDownloadDialog(batchTasks, totalSize);
                    return;
                }
            }
        }
        // Reached with no network, on wifi, or on a metered network when no prompt was needed.
        doDownload(apkDownloadInfo);
    }

    /**
     * Does the actual start, after any prompt. It rejects invalid updates, closes open prompts,
     * stops early when the file is already local, resets status and cancels clashing versions. It
     * then handles COMPLETE and merging tasks without the SDK. Otherwise it builds the SDK task,
     * stores the info, submits it, sets DOWNLOADING or QUEUING, and finally dispatches the task on
     * a worker thread.
     */
    public void doDownload(ApkDownloadInfo info) {
        if (info == null) {
            return;
        }
        // Check whether the update time is valid
        if (info.downloadType == DownloadType.APK && !isUpdateValid(info)) {

            // invalid update, cancel task.
            cancelTask(info.ticket, true);
            // The invalid update was already cancelled with its files deleted; the toast is shown
            // only for non-wise downloads.
            if (!info.isWiseDownload()) {
                showToast(R.string.download_toast_tip_user_current_version_already_new);
            }
            return;
        }

        // Open prompts are closed because the download goes ahead now. A failure while dismissing
        // the progress dialog is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable throwable) {
            }
            progressDialog = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        // This ticket check comes after the dialogs are closed, so even a task without a ticket
        // clears any open prompt.
        if (TextUtils.isEmpty(info.ticket)) {
            return;
        }

        // A positive checkLocalState means the file is already present: the task is saved, a stat
        // is reported and SUCC is sent, with no download.
        int apkStatus = info.checkLocalState();
        if (apkStatus > 0) {
            saveTask(info);
            ActionStatUtils.report("Download_Apk_Exist", true,
                    new String[]{info.packageName,
                            info.channelId,
                            String.valueOf(info.appId),
                            String.valueOf(info.apkId)});
            sendStateMessage(info, SUCC);
            return;
        }

        // A zero result for a task last seen as SUCC, INSTALLING or INSTALLED resets its offset to
        // 0, so the file is fetched from the start.
        if (apkStatus == 0) {
            if ((info.downloadState == SUCC || info.downloadState == INSTALLING || info.downloadState == INSTALLED) && info.downloadExtra != null) {
                info.downloadExtra.offset = 0;
            }
        }

        // Init task status.
        info.initStatus();

        // check old version tasks.
        checkOldVersions(info);

        // A patch update whose package has no local pack sends 1050 with the ticket, and its patch
        // fields are reset so it can use the full URLs. This needs a non-empty first full URL.
        if (info.isUpdateApk() && info.isPatchUpdate()
                && !ApkManager.getInstance().hasLocalPack(info.packageName)
                && StringUtils.hasNonEmptyFirst(info.downloadUrls)) {
            eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1050, new String[]{info.ticket}));
            info.resetSllUpdate();
            dbTable.save(info);
        }

        // A COMPLETE task only needs the finishing step. If tryMergeAndComplete fails or throws,
        // the task becomes PAUSED. Either way it is stored and saved, and no SDK task is created.
        if (info.downloadState == DownloadState.COMPLETE) {
            boolean mergeSuccess = false;
            try {
                mergeSuccess = info.tryMergeAndComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!mergeSuccess) {
                info.downloadState = DownloadState.PAUSED;
            }
            addTaskIfAbsent(info);
            dbTable.save(info);
            return;
        }

        // A merged-APK task that is still merging resumes its merge with the patch file treated as
        // complete, skipping the download.
        if (info.isMergedApk() && (info.downloadState == DownloadState.MERGING || info.downloadState == DownloadState.MERGING_PAUSED)) {
            addTaskIfAbsent(info);
            startPatch(info, true);
            return;
        }

        // start download
        List<String> urls = new ArrayList<String>(4);
        if (info.downloadType == DownloadType.PLUGIN) {
            info.statInfo.versionCode = info.versionCode;
            info.statInfo.key = info.packageName + "_" + info.appName;
            urls.addAll(info.downloadUrls);
        } else if (info.downloadType == DownloadType.APK) {
            if (info.getUpdateType() == 3) {
                urls.addAll(info.sllApkUrlList);
            } else {
                urls.addAll(info.downloadUrls);
            }
            info.statInfo.versionCode = info.versionCode;
            info.statInfo.channelId = info.channelId;
        }

        // This listener reports statistics for this ticket; it and downloadListener are both
        // attached to the task below.
        DownloadListener2 downloadListener2 = StReporter.createListener(info.ticket, info.appId, info.apkId,
                (byte) info.getUpdateType(), info.statInfo, info.uiType, info.downloadType);

        DownloadTaskInfo task = new DownloadTaskInfo(info.getUpdateType(), info.ticket,
                info.appId, info.apkId, ApkDownloadInfo.getDownloadDir(info.downloadType),
                info.getApkFileName(), urls);

        String[] SPDYVia = null;
        if (!TextUtils.isEmpty(info.via) && SPDYVia != null) {
            int i, length = SPDYVia.length;
            for (i = 0; i < length; i++) {
                String SPDYPattern = SPDYVia[i];
                if (info.via.contains(SPDYPattern)) {
                    task.skipFlag = true;
                    break;
                }
            }
        }

        // The UI type is passed as its ordinal string, the same form startPatch gives PatchParams.
        task.uiTypeCode = String.valueOf(info.uiType.ordinal());
        task.fileSize = info.fileSize;
        // sizeHint is set only when AppConfig allows it: the patch size for a patched update of
        // type 3, the full size otherwise. When the setting is off, the hint keeps its default.
        if (info.isSllUpdated() && info.getUpdateType() == 3) {
            // Update progress UI in patch update.
            if (AppConfig.getInstance().isSllSizeHintEnabled()) {
                task.sizeHint = info.sllFileSize;
            }
        } else {
            if (AppConfig.getInstance().isFileSizeHintEnabled()) {
                task.sizeHint = info.fileSize;
            }
        }

        // Adjust priority
        task.priority = ApkDownloadInfo.getPriority(info.downloadType, info.uiType);
        // The info takes its file path from the SDK task, so later reads of info.filePath point to
        // where the SDK writes.
        info.setFilePath(task.getFilePath());
        task.setListener(downloadListener);
        task.setListener(downloadListener2);

        // Sampled before addTask, so the new task is not yet counted. With fewer than two queuing
        // or downloading non-wise APK tasks, the task is reported as DOWNLOADING even if the SDK
        // has not begun it; otherwise it is QUEUING unless the SDK says it is already downloading.
        // In the store before the downloader starts, so its first callbacks find the task.
        boolean added = addTaskIfAbsent(info);
        boolean scheduleOnly = countActive() < 2;
        if (DownloadSdkScheduler.getInstance().addTask(task)) {
            if (DownloadSdkScheduler.getInstance().isDownloading(info.getUpdateType(), info.ticket) || scheduleOnly) {
                info.downloadState = DownloadState.DOWNLOADING;
                sendStateMessage(info, DownloadState.DOWNLOADING);
            } else {
                info.downloadState = DownloadState.QUEUING;
                sendStateMessage(info, DownloadState.QUEUING);
            }
        }

        // Add events go out only on the first insertion of an APK task: 1021 for updates, then
        // 1015 carrying the task.
        if (added) {

            if (info.downloadType == DownloadType.APK) {
                if (info.isUpdate == 1) {
                    eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1021));
                }

                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1015, info));
            }
        }

        // Dispatch runs off the caller's thread, and it happens on every path that reaches here,
        // whether or not the scheduler accepted the task.
        TemporaryThreadManager.get().start(new DispatchTaskTask(this, info));
    }

    /**
     * Posts to the shared handler, so the toast is shown on that handler's thread rather than the
     * caller's.
     */
    private void showToast(int tipsId) {
        HandlerUtils.getHandler().post(new ShowToastTask(this, tipsId));
    }

    /**
     * Cancels tasks that clash with the one being started, always deleting their files. For APKs,
     * a task with the same package and version but a different gray version is cancelled, then
     * every lower version of the package is cancelled. For update APKs, a stored task under the
     * same ticket with a lower version is cancelled too. For example, starting version 12 with
     * stored tasks at version 10 and at version 12 with another gray version cancels both.
     */
    private void checkOldVersions(ApkDownloadInfo info) {
        if (info.downloadType == DownloadType.APK) {
            ApkDownloadInfo upgradeInfo = findApkTaskByVersion(info.packageName, info.versionCode);
            if (upgradeInfo != null && info.grayVersionCode != upgradeInfo.grayVersionCode) {
                getInstance().cancelTask(upgradeInfo.ticket, true);
            }
            cancelOlderVersions(info);
        }
        if (info.isUpdateApk()) {
            ApkDownloadInfo oldInfo = findTask(info.ticket);
            if (oldInfo != null && oldInfo.versionCode < info.versionCode) {
                getInstance().cancelTask(oldInfo.ticket, true);
            }
        }
    }

    /**
     * Pauses on behalf of the system rather than the user: the resulting state is PAUSED, and FAIL
     * tasks are left alone.
     */
    public boolean pauseTask(String ticket) {
        return pauseTaskInternal(ticket, false);
    }

    /**
     * Pauses DOWNLOADING, QUEUING, COMPLETE or MERGING tasks, and FAIL tasks only when
     * isCancelTask is true. With wise mode on, an ordinary APK task also has its UI type switched
     * to the wise no-wifi booking type and keeps its error code; otherwise the error code is
     * cleared. Both branches save, send PAUSED and pause the SDK task, and true is returned only
     * then.
     */
    private boolean pauseTaskInternal(String ticket, boolean isCancelTask) {
        if (!TextUtils.isEmpty(ticket)) {
            ApkDownloadInfo info = findTask(ticket);
            if (info == null) {
                return false;
            }
            if (info.downloadState == DOWNLOADING || info.downloadState == QUEUING
                    || info.downloadState == COMPLETE || (isCancelTask && info.downloadState == FAIL) || info.downloadState == MERGING) {
                if (info.downloadType == DownloadType.APK && AppConfig.getInstance().isWiseEnabled()
                        && !info.isNoWifiBooking() && !info.isWiseDownload()) {
                    info.uiType = UIType.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD;
                    info.downloadState = DownloadState.PAUSED;
                    saveTask(info);
                    sendStateMessage(info, PAUSED);
                } else {
                    info.downloadState = DownloadState.PAUSED;
                    info.errorCode = 0;
                    saveTask(info);
                    sendStateMessage(info, PAUSED);
                }
                DownloadSdkScheduler.getInstance().pauseTask(info.getUpdateType(), ticket);
                return true;
            } else if (info.downloadState == MERGING) {
            }
        }
        return false;
    }

    /**
     * 用户暂停下载
     *
     * @param ticket
     */
    public void cancelDownload(String ticket) {
        // User pause. The task becomes USER_PAUSED, and an APK task gets a resume dialog on a
        // metered network, or on wifi when wifiOnly is set.
        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        ApkDownloadInfo info = findTask(ticket);
        if (info == null) {
            return;
        }

        cancelDownloadByUser(info);

        APN apn = NetworkUtils.getApn();
        if ((apn != APN.WIFI || NetworkUtils.wifiOnly) && apn != APN.NO_NETWORK && info.downloadType == DownloadType.APK) {

            showResumeDialog(info);
        }

    }

    /**
     * Only DOWNLOADING, QUEUING, COMPLETE or FAIL tasks change. USER_PAUSED differs from PAUSED in
     * that resumeAllTasks skips it and loadDownloadTasks keeps it.
     */
    private void cancelDownloadByUser(ApkDownloadInfo info) {
        if (info == null) {
            return;
        }
        if (info.downloadState == DOWNLOADING || info.downloadState == QUEUING
                || info.downloadState == COMPLETE || info.downloadState == FAIL) {
            info.downloadState = USER_PAUSED;
            info.errorCode = 0;
            saveTask(info);
            LogUtil.debug("DownloadTag", "cancelDownloadByUser info=" + info.toString() + " downloadTicket=" + info.ticket);
            sendStateMessage(info, USER_PAUSED);
            DownloadSdkScheduler.getInstance().pauseTask(info.getUpdateType(), info.ticket);
        } else if (info.downloadState == MERGING) {
        }
    }

    /**
     * 移除一个任务
     *
     * @param ticket
     */
    public void deleteTask(final String ticket) {
        // Calls deleteTaskInternal with broadcasting on and prints any exception.
        try {
            deleteTaskInternal(ticket, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除一个任务
     *
     * @param ticket
     * @param broadcastIfNeeded
     */
    public void deleteTaskInternal(final String ticket, boolean broadcastIfNeeded) {
        // APK tasks go through cancelTask without forcing file removal, so finished downloads keep
        // their files. Plugin tasks are removed from the store, cancelled and deleted in the SDK
        // and in the database, and 1106 is sent when broadcastIfNeeded is true. Tasks of other
        // types are left as they are.
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        ApkDownloadInfo task = getTaskByTicket(ticket);
        if (task == null) {
            return;
        }

        if (task.downloadType == DownloadType.APK) {
            cancelTask(task.ticket, false);
        } else if (task.downloadType == DownloadType.PLUGIN) {
            taskStore.remove(ticket);

            DownloadSdkScheduler.getInstance().cancelTask(task.getUpdateType(), ticket);
            DownloadSdkScheduler.getInstance().deleteTask(task.getUpdateType(), ticket);
            dbTable.deleteByTicket(ticket);

            if (broadcastIfNeeded) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1106, task));
            }
        }
    }

    /**
     * 清除一个下载任务，包括内存和数据库数据，needRemoveFile 为 true 时同时删除本地文件
     *
     * @param ticket 任务的ticket
     */
    public void cancelTask(String ticket, boolean needRemoveFile) {
        // Removes the task with no toast on either outcome.
        removeTaskInternal(ticket, needRemoveFile, false);
    }

    /**
     * needTip is passed as needTipOnFail only; the success toast stays off.
     */
    public void removeTaskInternal(String ticket, boolean needRemoveFile, boolean needTip) {
        removeTaskAndFiles(ticket, needRemoveFile, false, needTip);
    }

    /**
     * Full removal: the task is detached from the store and the scheduled set, cancelled in the
     * SDK, and its row deleted. Files are deleted when needRemoveFile is true or the download is
     * unfinished; otherwise the SDK just drops the task. For example, a finished task keeps its
     * file when needRemoveFile is false, but an unfinished one loses it anyway. Tasks with
     * sllUpdate 1 always lose their patch file. Finally 1022 is sent for updates, and 1009 with
     * the removed task.
     */
    public void removeTaskAndFiles(String ticket, boolean needRemoveFile, boolean needTipOnSucc, boolean needTipOnFail) {
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        // Detaching first means a ticket that is not in the store is ignored completely, with no
        // SDK or database work.
        ApkDownloadInfo info = detachTask(ticket);
        if (info == null) {
            return;
        }
        DownloadSdkScheduler.getInstance().cancelTask(info.getUpdateType(), ticket);
        dbTable.deleteByTicket(ticket);

        // Remove the downloaded files when requested or when the download is unfinished
        if (!needRemoveFile && !info.isNotFinished()) {
            DownloadSdkScheduler.getInstance().removeTask(info.getUpdateType(), ticket);
        } else {
            boolean result = DownloadSdkScheduler.getInstance().deleteTask(info.getUpdateType(), ticket);
            DownloadSdkHelper.releaseKey(info.ticket);
            // The app-name toast is shown for a SUCC task when needTipOnSucc is true. Otherwise
            // the task toast is shown when needTipOnFail is true and the SDK reported the deletion
            // as done.
            if (info.downloadState == SUCC && needTipOnSucc) {
                showNameToast(info.appName);
            } else if (needTipOnFail && result) {
                showNameToastForTask(info);
            }
            // On this branch, a task with sllUpdate 1 also loses its full APK file.
            if (info.sllUpdate == 1) {
                deleteApkFile(info);
            }
        }
        if (info.sllUpdate == 1) {
            deleteSllFile(info);
        }

        if (info.isUpdate == 1) {
            eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1022, ticket));
        }
        eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1009, info));
    }

    /**
     * Deletes the APK file when its path is non-empty and the file exists; the result of the
     * delete is ignored.
     */
    private void deleteApkFile(ApkDownloadInfo info) {
        if (info == null) {
            return;
        }
        String apkFilePath = info.getApkFilePath();
        if (!TextUtils.isEmpty(apkFilePath)) {
            File apkFile = new File(apkFilePath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    /**
     * Deletes the file from getSllFilePath under the same rules as deleteApkFile.
     */
    private void deleteSllFile(ApkDownloadInfo info) {
        if (info == null) {
            return;
        }
        String sllFilePath = info.getSllFilePath();
        if (!TextUtils.isEmpty(sllFilePath)) {
            File sllFile = new File(sllFilePath);
            if (sllFile.exists()) {
                sllFile.delete();
            }
        }
    }

    /**
     * Returns the same result as findTask: null for an empty ticket, otherwise whatever the store
     * holds.
     */
    public ApkDownloadInfo getTaskByTicket(String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            return null;
        }
        return taskStore.get(ticket);
    }

    public ApkDownloadInfo findTask(String ticket) {
        return TextUtils.isEmpty(ticket) ? null : taskStore.get(ticket);
    }

    /**
     * Return a cached download task related to the specified app.
     *
     * @param model Download model of an app
     * @return cached download task, or null if none is cached.
     */
    public ApkDownloadInfo getTaskByModel(SimpleAppModel model) {
        // Looks the task up by the model's ticket; a null model or an unknown ticket gives null.
        if (model == null) {
            return null;
        }

        ApkDownloadInfo info = findTask(model.getTicket());
        if (info != null) {
            return info;
        }
        return null;
    }

    /**
     * Find an download task with newer version code or higher gray version.
     *
     * @param packageName Package name of target app
     * @param versionCode Version code
     * @param grayVersionCode Gray version
     * @return null if no newer task found, otherwise, return the newer download task.
     */
    public ApkDownloadInfo findApkTask(String packageName, int versionCode, int grayVersionCode) {
        // Returns the first matching APK task in list order. For a request of version 10, gray 3:
        // any task at version 11 matches; at version 10, gray 3 and gray 5 match, but gray 0 does
        // not; version 9 never matches. Returns null when the package has no tasks.
        List<ApkDownloadInfo> list = getTasksByPackage(packageName);
        if (list != null && list.size() != 0) {
            Iterator iterator = list.iterator();
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                ApkDownloadInfo info = (ApkDownloadInfo) iterator.next();
                if (info.downloadType == DownloadType.APK
                        && (info.versionCode > versionCode
                        || (info.versionCode >= versionCode
                        && (info.grayVersionCode == grayVersionCode
                        || (info.grayVersionCode > 0 && grayVersionCode > 0
                        && info.grayVersionCode >= grayVersionCode)))))
                    return info;
            } while (true);
        } else {
            return null;
        }
    }

    /**
     * Find an download task of a specified version code.
     *
     * @param packageName Package name of target app
     * @param versionCode Version code of target app
     * @return Null if no download task of the specified version has been found, otherwise, return the task.
     */
    public ApkDownloadInfo findApkTaskByVersion(String packageName, int versionCode) {
        // Returns the first APK task with exactly this version code; the gray version is not
        // compared.
        List<ApkDownloadInfo> list = getTasksByPackage(packageName);
        if (list == null || list.size() == 0) {
            return null;
        }
        Iterator<ApkDownloadInfo> iterator = list.iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            ApkDownloadInfo info = iterator.next();
            if (info.downloadType == DownloadType.APK && info.versionCode == versionCode) {
                return info;
            }
        } while (true);
    }

    /**
     * Filters the task snapshot to one package. getTasksByType(APK) returns every stored task
     * whatever its type, so the loop checks the type again. Returns null for an empty name or an
     * empty store, but an empty list when tasks exist and none match.
     */
    public List<ApkDownloadInfo> getTasksByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        final List<ApkDownloadInfo> synList = getTasksByType(DownloadType.APK);
        List<ApkDownloadInfo> list = Collections.synchronizedList(synList);
        synchronized (list) {
            if (list.isEmpty()) {
                return null;
            }

            List<ApkDownloadInfo> result = new ArrayList<ApkDownloadInfo>();
            for (ApkDownloadInfo info : list) {
                if (info != null) {
                    if (info.downloadType != DownloadType.APK
                            || TextUtils.isEmpty(info.packageName)) {
                        continue;
                    }

                    if (info.packageName.equals(packageName)) {
                        result.add(info);
                    }
                }
            }
            return result;
        }
    }

    /**
     * 在内存中保存一个下载任务的信息
     *
     * @param info
     */
    public void saveTask(ApkDownloadInfo info) {
        // Stores the task only when its ticket is absent; unlike addTaskIfAbsent, it never
        // replaces a stored object. The database write is queued on DownloadWorker, so the row can
        // lag the store. A null task or one without a ticket is ignored.
        if (info == null || TextUtils.isEmpty(info.ticket)) {
            return;
        }

        if (!taskStore.contains(info.ticket)) {
            taskStore.put(info.ticket, info);
        }
        DownloadWorker.getInstance().post(new SaveTaskTask(this, info));
    }

    /**
     * Retrieve all tasks of the application.
     *
     * @return Task info list.
     */
    public ArrayList<ApkDownloadInfo> getAllTasks() {
        // Builds a snapshot list from the store. Empty keys and entries removed between getKeys
        // and get are skipped, so the list never holds nulls.
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = (taskStore.get(ticket));
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public ArrayList<ApkDownloadInfo> getTasksByType(DownloadType downloadType) {
        return getTasksByTypeFiltered(downloadType, false);
    }

    /**
     * For APK without the wise filter, it copies every stored task, of any type. Otherwise it
     * keeps tasks of the requested type and drops wise downloads when asked. For example, with one
     * APK and one plugin stored, (APK, false) returns both, while (APK, true) returns the APK only
     * if it is not wise.
     */
    public ArrayList<ApkDownloadInfo> getTasksByTypeFiltered(DownloadType downloadType, boolean ignoreWiseDownload) {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        if (downloadType == DownloadType.APK && !ignoreWiseDownload) {
            list.addAll(taskStore.getAll());
        } else {
            for (String ticket : taskStore.getKeys()) {
                if (!TextUtils.isEmpty(ticket)) {
                    ApkDownloadInfo info = taskStore.get(ticket);
                    if (info == null) {
                        continue;
                    }
                    if (info != null && info.downloadType == downloadType) {
                        if (ignoreWiseDownload && info.isWiseDownload()) {
                            continue;
                        }
                        list.add(taskStore.get(ticket));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects wise downloads of any type.
     */
    public ArrayList<ApkDownloadInfo> getWiseDownloadTasks() {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = taskStore.get(ticket);
                if (info == null) {
                    continue;
                }
                if (info.isWiseDownload()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Only no-wifi booking tasks are considered; of those, each one not INSTALLED, INSTALLING or
     * SUCC is returned. Ordinary tasks never appear here, whatever their state.
     */
    public ArrayList<ApkDownloadInfo> getUnfinishedTasks() {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = taskStore.get(ticket);
                if (info == null) {
                    continue;
                }
                if (!info.isNoWifiBooking()) {
                    continue;
                }
                if (info.downloadState != DownloadState.INSTALLED && info.downloadState != DownloadState.INSTALLING && info.downloadState != DownloadState.SUCC) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Collects no-wifi booking tasks in SUCC.
     */
    public ArrayList<ApkDownloadInfo> getSuccTasks() {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = taskStore.get(ticket);
                if (info == null) {
                    continue;
                }
                if (!info.isNoWifiBooking()) {
                    continue;
                }
                if (info.downloadState == DownloadState.INSTALLED) {
                    continue;
                }
                if (info.downloadState == DownloadState.SUCC) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Starts PauseQueuingTasksTask on a worker thread and returns at once, so callers that read
     * task lists do so before the pause takes effect.
     */
    private void pauseQueuingTasks() {
        TemporaryThreadManager.get().start(new PauseQueuingTasksTask(this));
    }

    /**
     * Restarts non-wise APK tasks that are WAITTING_FOR_WIFI, FAIL or PAUSED, except those with
     * error code -10. Each one goes through startDownload, so a metered network can still bring up
     * a prompt. Always returns true.
     */
    public boolean resumeAllTasks() {
        ArrayList<ApkDownloadInfo> downloadInfoList = getTasksByTypeFiltered(DownloadType.APK, true);
        for (ApkDownloadInfo info : downloadInfoList) {
            LogUtil.debug("DownloadTag", "start download info.name" + info.appName + "info state" + info.downloadState);
            if ((info.downloadState == WAITTING_FOR_WIFI || info.downloadState == FAIL || info.downloadState == PAUSED) && info.downloadState != USER_PAUSED && info.errorCode != -10) {
                getInstance().startDownload(info);
            }
        }
        return true;
    }

    /**
     * Sends download state messages.
     */
    void sendStateMessage(ApkDownloadInfo info, DownloadState state) {
        // Maps a state to an event code carrying only the ticket. APK and plugin tasks use
        // separate codes, and APK PAUSED and USER_PAUSED share one code. A plugin in USER_PAUSED
        // or SUCC, and a task of any other type, sends nothing.
        if (info == null) {
            return;
        }
        if (info.downloadType == DownloadType.APK) {
            if (state == PAUSED || state == USER_PAUSED) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1005, info.ticket));
            } else if (state == FAIL) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1007, info.ticket));
            } else if (state == COMPLETE) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1010, info.ticket));
            } else if (state == DOWNLOADING) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1003, info.ticket));
            } else if (state == QUEUING) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1008, info.ticket));
            } else if (state == SUCC) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1006, info.ticket));
            }
        } else if (info.downloadType == DownloadType.PLUGIN) {
            if (state == PAUSED) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1102, info.ticket));
            } else if (state == FAIL) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1104, info.ticket));
            } else if (state == COMPLETE) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1103, info.ticket));
            } else if (state == DOWNLOADING) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1101, info.ticket));
            } else if (state == QUEUING) {
                eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1105, info.ticket));
            }
        }
    }

    /**
     * Finds the first task whose package and version match the installed APK, promotes it from
     * INSTALLING or SUCC to INSTALLED, saves it and returns its ticket. Returns an empty string
     * when nothing matches.
     */
    String findTaskForInstalled(LocalApkInfo bean, ArrayList<ApkDownloadInfo> appDownloadInfos) {
        for (ApkDownloadInfo info : appDownloadInfos) {
            if (info.packageName.equals(bean.mPackageName) && info.versionCode == bean.mVersionCode) {
                String ticket = info.ticket;
                if (info.downloadState == INSTALLING || info.downloadState == SUCC) {
                    info.downloadState = INSTALLED;
                }
                DownloadProxy.getInstance().saveTask(info);
                return ticket;
            }
        }
        return "";
    }

    /**
     * A name longer than 12 characters is cut to its first 10 plus "...", so a 15-character name
     * becomes 13 characters. An empty name shows no toast.
     */
    private void showNameToast(String taskName) {
        if (!TextUtils.isEmpty(taskName) && taskName.length() > 12) {
            taskName = taskName.substring(0, 10) + "...";
        }
        if (!TextUtils.isEmpty(taskName)) {
            HandlerUtils.getHandler().post(new InstalledDeleteToast(this, taskName));
        }
    }

    /**
     * Applies the same truncation rule as showNameToast to the task's app name, but posts the
     * delete-task toast.
     */
    private void showNameToastForTask(ApkDownloadInfo info) {
        String taskName = info.appName;
        if (!TextUtils.isEmpty(taskName) && taskName.length() > 12) {
            taskName = taskName.substring(0, 10) + "...";
        }
        if (!TextUtils.isEmpty(taskName)) {
            HandlerUtils.getHandler().post(new DeleteTaskToast(this, taskName));
        }
    }

    /**
     * Handles install events 1032 to 1037 and the network event 1230.
     */
    @Override
    public void handleUIEvent(Message msg) {
        InstallUninstallTaskBean localInfo;
        switch (msg.what) {
            case 1032:
            case 1033:
            case 1034:
            case 1035:
            case 1036:
            case 1037:
                localInfo = (InstallUninstallTaskBean) msg.obj;
                int iEventType = msg.what;
                // Events without a bean or a package name are ignored.
                if (localInfo == null || TextUtils.isEmpty(localInfo.packageName)) {
                    return;
                }

                ApkDownloadInfo appDownloadInfo = DownloadProxy.getInstance().findTask(localInfo.downloadTicket);
                // For a ticket not in the store, only the shared packageList and
                // installingPackages change: 1032 adds the ticket, 1033 and 1034 remove it, and
                // the other codes do nothing.
                if (appDownloadInfo == null) {
                    switch (iEventType) {
                        case 1032:
                            DownloadModelUtils.packageList.add(localInfo.downloadTicket);
                            if (localInfo.trackInstalling) {
                                installingPackages.add(localInfo.downloadTicket);
                            }
                            break;
                        case 1033:
                            DownloadModelUtils.packageList.remove(localInfo.downloadTicket);
                            if (localInfo.trackInstalling) {
                                installingPackages.remove(localInfo.downloadTicket);
                            }
                            break;
                        case 1034:
                            DownloadModelUtils.packageList.remove(localInfo.downloadTicket);
                            if (localInfo.trackInstalling) {
                                installingPackages.remove(localInfo.downloadTicket);
                            }
                            break;
                    }
                } else {
                    // A stored task changes only when its package and version match the event:
                    // 1032 gives INSTALLING, 1033 INSTALLED, 1034 SUCC and 1037 ILLEGAL. The
                    // change stays in memory; it is not saved or broadcast here.
                    if (appDownloadInfo.packageName != null && appDownloadInfo.packageName.equals(localInfo.packageName)
                            && appDownloadInfo.versionCode == localInfo.versionCode) {
                        switch (iEventType) {
                            case 1032:
                                appDownloadInfo.downloadState = DownloadState.INSTALLING;
                                if (localInfo.trackInstalling) {
                                    installingPackages.add(localInfo.downloadTicket);
                                }
                                break;
                            case 1033:
                                appDownloadInfo.downloadState = DownloadState.INSTALLED;
                                if (localInfo.trackInstalling) {
                                    installingPackages.remove(localInfo.downloadTicket);
                                }
                                break;
                            case 1034:
                                appDownloadInfo.downloadState = DownloadState.SUCC;
                                if (localInfo.trackInstalling) {
                                    installingPackages.remove(localInfo.downloadTicket);
                                }
                                break;
                            case 1037:
                                appDownloadInfo.downloadState = DownloadState.ILLEGAL;
                                break;
                        }
                    }
                }
                break;

            // Event 1230 resumes all tasks, but only on a free network and with wifiOnly off.
            case 1230:
                if (!NetworkUtils.isFreeNetwork()) {
                    return;
                }
                if (NetworkUtils.wifiOnly) {
                    return;
                }
                resumeAllTasks();
                break;

        }
    }

    /**
     * On a non-wifi network, it counts queued and downloading non-wise APK tasks, pauses them in
     * the background, and offers the continue dialog when in the foreground. On wifi with wifiOnly
     * off, it clears prompts and refreshes the downloading notification. On wifi with wifiOnly
     * set, it shows the network-fail notification.
     */
    @Override
    public void onConnected(APN newNetwork) {
        if (newNetwork != APN.WIFI) { // New connected network not Wifi
            ArrayList<ApkDownloadInfo> list = getQueuingTasks(true);
            // The count is taken before pauseQueuingTasks so it reflects the queuing and downloading
            // tasks at the moment the network left wifi, not the state after reloading.
            int countInDb = list.size();
            pauseQueuingTasks();
            if (!AstApp.getApp().isForeground()) {
                return;
            }
            // The dialog gets the whole queuing list, with the size summed over tasks in INIT,
            // FAIL, PAUSED, USER_PAUSED or DOWNLOADING, using the patch size for patch updates.
            // For example, tasks needing 5 MB and an 8 MB patch give 13 MB. A task still QUEUING
            // when read adds nothing.
            if (countInDb > 0) {

                ArrayList<ApkDownloadInfo> pauseTaskList = new ArrayList<ApkDownloadInfo>();
                long fileSize = 0L;
                for (ApkDownloadInfo info : list) {

                    if (info == null) {
                        continue;
                    }
                    if (info.downloadType != DownloadType.APK) {
                        continue;
                    }
                    if (info.isWiseDownload()) {
                        continue;
                    }
                    DownloadState state = info.downloadState;
                    if (state == INIT || state == FAIL || state == PAUSED || state == USER_PAUSED
                            || state == DOWNLOADING) {
                        if (info.isPatchUpdate()) {
                            fileSize += info.sllFileSize;
                        } else {
                            fileSize += info.fileSize;
                        }
                        pauseTaskList.add(info);
                    }
                }
                showContinueDownloadDialog(list, fileSize);
            }
        } else if (newNetwork == APN.WIFI && !NetworkUtils.wifiOnly) {

            // Prompts are cleared and the notification updated only while the app is in the
            // foreground.
            if (!AstApp.getApp().isForeground()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            NotificationHelper.getInstance().updateDownloadingNotification(true);
        } else if (newNetwork == APN.WIFI && NetworkUtils.wifiOnly) {
            // Resets currentNetwork and shows the network-fail notification with the count of
            // failed APK tasks.
            currentNetwork = APN.NO_NETWORK;
            NotificationHelper.getInstance().showNetworkFailNotification(false, countFailedApk());
        }
    }

    /**
     * Ignored in wifi-only mode. Otherwise it records the network, and when that was wifi it
     * pauses queued tasks, posts ReconnectTask after 30 seconds, and shows a fail notification
     * counting failed plus queuing tasks. new Handler() binds to the calling thread's Looper, so
     * this callback must run on a thread that has one.
     */
    @Override
    public void onDisconnected(APN newNetwork) {
        if (NetworkUtils.wifiOnly) {
            return;
        }
        currentNetwork = newNetwork;
        if (currentNetwork == APN.WIFI) {
            pauseQueuingTasks();
            new Handler().postDelayed(new ReconnectTask(this), 30000);
            NotificationHelper.getInstance().showFailNotification(true, DownloadProxy.getInstance().countFailedApk() + DownloadProxy.getInstance().countActive());
        }
    }

    /**
     * Branches on the old and new networks, like onConnected. Any change from non-wifi to non-wifi
     * does nothing.
     */
    @Override
    public void onConnectivityChanged(APN oldNetwork, APN newNetwork) {
        if (oldNetwork != APN.WIFI && newNetwork == APN.WIFI && !NetworkUtils.wifiOnly) {
            NotificationHelper.getInstance().showNetworkFailNotification(false, countFailedApk());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            NotificationHelper.getInstance().updateDownloadingNotification(true);
        } else if (oldNetwork != APN.WIFI && newNetwork == APN.WIFI && NetworkUtils.wifiOnly) {
            NotificationHelper.getInstance().showNetworkFailNotification(false, countFailedApk());
        } else if (oldNetwork == APN.WIFI && newNetwork != APN.WIFI) {
            // As in onConnected, the list is taken before the background pause runs, so it holds
            // the tasks that were active when wifi was lost.
            ArrayList<ApkDownloadInfo> list = getQueuingTasks(true);
            int countInDb = list.size();
            pauseQueuingTasks();
            if (!AstApp.getApp().isForeground()) {
                return;
            }
            if (countInDb > 0) {
                ArrayList<ApkDownloadInfo> pauseTaskList = new ArrayList<ApkDownloadInfo>();
                long fileSize = 0L;
                for (ApkDownloadInfo info : list) {

                    if (info == null) {
                        continue;
                    }
                    if (info.downloadType != DownloadType.APK) {
                        continue;
                    }
                    if (info.isWiseDownload()) {
                        continue;
                    }
                    DownloadState state = info.downloadState;
                    if (state == INIT || state == FAIL || state == PAUSED || state == USER_PAUSED
                            || state == DOWNLOADING) {
                        if (info.isPatchUpdate()) {
                            fileSize += info.sllFileSize;
                        } else {
                            fileSize += info.fileSize;
                        }
                        pauseTaskList.add(info);
                    }
                }
                showContinueDownloadDialog(list, fileSize);
            }
        }
    }

    /**
     * Counts non-wise APK tasks in FAIL.
     */
    public int countFailedApk() {
        int ret = 0;
        for (String tick : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(tick)) {
                ApkDownloadInfo info = taskStore.get(tick);
                if (info == null) continue;
                if (info.downloadType == DownloadType.APK && info.downloadState == FAIL && !info.isWiseDownload()) {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * Collects APK tasks in QUEUING or DOWNLOADING, dropping wise ones when ignoreWiseDownload is
     * true.
     */
    public ArrayList<ApkDownloadInfo> getQueuingTasks(boolean ignoreWiseDownload) {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = taskStore.get(ticket);
                if (info == null) {
                    continue;
                }

                if (info.downloadType != DownloadType.APK) {
                    continue;
                }

                if (info.downloadState != DownloadState.QUEUING && info.downloadState != DownloadState.DOWNLOADING) {
                    continue;
                }

                if (ignoreWiseDownload) {
                    if (!info.isWiseDownload()) {
                        list.add(info);
                    }
                } else {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Also includes PAUSED, FAIL and USER_PAUSED tasks. When ignoreWiseDownload is true, it drops
     * no-wifi bookings as well as wise tasks, unlike getQueuingTasks.
     */
    public ArrayList<ApkDownloadInfo> getActiveTasks(boolean ignoreWiseDownload) {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = taskStore.get(ticket);
                if (info == null) {
                    continue;
                }
                if (info.downloadType != DownloadType.APK) {
                    continue;
                }

                if (info.downloadState == DownloadState.QUEUING
                        || info.downloadState == DownloadState.DOWNLOADING
                        || info.downloadState == DownloadState.PAUSED
                        || info.downloadState == DownloadState.FAIL
                        || info.downloadState == DownloadState.USER_PAUSED) {
                    if (ignoreWiseDownload) {
                        if (info.isWiseDownload() || info.isNoWifiBooking()) {
                            continue;
                        }
                        list.add(info);
                    } else {
                        list.add(info);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Number of non-wise APK tasks that are queuing or downloading.
     */
    public int countQueuing() {
        return getQueuingTasks(true).size();
    }

    /**
     * Returns the same value as countQueuing; doDownload uses it to choose between DOWNLOADING and
     * QUEUING.
     */
    public int countActive() {
        return countQueuing();
    }

    /**
     * Collects non-wise APK tasks in SUCC.
     */
    public ArrayList<ApkDownloadInfo> getSuccNotInstalled() {
        ArrayList<ApkDownloadInfo> list = new ArrayList<ApkDownloadInfo>();
        for (String ticket : taskStore.getKeys()) {
            if (!TextUtils.isEmpty(ticket)) {
                ApkDownloadInfo info = taskStore.get(ticket);
                if (info == null) {
                    continue;
                }

                if (info.downloadType != DownloadType.APK) {
                    continue;
                }

                if (info.isWiseDownload()) {
                    continue;
                }

                if (info.downloadState == DownloadState.SUCC) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * A null or empty list does nothing. Any held dialogs are dismissed on the calling thread
     * without an isShowing check, then ContinueDownloadTask is posted with the list and the total
     * size.
     */
    private void showContinueDownloadDialog(ArrayList<ApkDownloadInfo> pauseTaskList, long totalSize) {
        if (pauseTaskList == null || pauseTaskList.size() == 0) {
            return;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        HandlerUtils.getHandler().post(new ContinueDownloadTask(this, pauseTaskList, totalSize));
    }

    /**
     * If the task has a ticket and a positive local state, it is saved and SUCC is sent.
     * Otherwise, an ordinary task in a running, paused or failed state with error code other than
     * -10 is reset, set to PAUSED, switched to the wise no-wifi booking UI type, stored (1015 on
     * first insert), saved and paused in the SDK. Every task left in PAUSED then sends 1005.
     */
    public void resumeTask(ApkDownloadInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.ticket)
                    && info.checkLocalState() > 0) {
                saveTask(info);
                sendStateMessage(info, DownloadState.SUCC);
            } else {
                if (!info.isNoWifiBooking()) {
                    if ((info.downloadState == DownloadState.DOWNLOADING || info.downloadState == DownloadState.QUEUING
                            || info.downloadState == DownloadState.INIT || info.downloadState == DownloadState.FAIL
                            || info.downloadState == DownloadState.PAUSED || info.downloadState == DownloadState.USER_PAUSED)
                            && info.errorCode != -10) {
                        info.initStatus();
                        info.downloadState = DownloadState.PAUSED;
                        info.uiType = UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD;
                        if (addTaskIfAbsent(info)) {
                            eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1015, info));
                        }
                        DownloadProxy.getInstance().saveTask(info);
                        DownloadSdkScheduler.getInstance().pauseTask(info.getUpdateType(), info.ticket);
                    }
                }
                if (info.downloadState == PAUSED) {
                    eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1005, info.ticket));
                }
            }
        }
    }

    /**
     * Calls pauseTask for each stored task; only states that pauseTaskInternal accepts change.
     */
    public void pauseAllTasks() {
        ArrayList<ApkDownloadInfo> list = getAllTasks();
        for (ApkDownloadInfo info : list) {
            pauseTask(info.ticket);
        }
    }

    /**
     * True once loadDownloadTasks has finished, or once it found no table data.
     */
    public boolean isLoaded() {
        return loadFinished;
    }

    /**
     * Cancels, with file removal, every task of the same package with a strictly lower version;
     * tasks at an equal version are kept.
     */
    private void cancelOlderVersions(ApkDownloadInfo newTask) {
        List<ApkDownloadInfo> tasks = getTasksByPackage(newTask.packageName);
        if (tasks != null) {
            for (ApkDownloadInfo task : tasks) {
                if (task.versionCode < newTask.versionCode) {
                    getInstance().cancelTask(task.ticket, true);
                }
            }
        }
    }

    /**
     * True only for -10, the error code that resumeAllTasks and resumeTask skip.
     */
    public boolean isCodeCancelled(int errorCode) {
        if (errorCode == -10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for -15.
     */
    public boolean isCode15(int errorCode) {
        if (errorCode == -15) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for -12 or -40 only.
     */
    public boolean isCodeFailed(int errorCode) {
        if (errorCode == -12 || errorCode == -40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for -11.
     */
    public boolean isCode11(int errorCode) {
        if (errorCode == -11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins app ids with ";", then trims the trailing separator; for example, ids 101 and 205 give
     * "101;205". A null or empty list gives "".
     */
    public String joinAppIds(ArrayList<ApkDownloadInfo> batchTasks) {
        String rst = "";
        if (batchTasks == null || (batchTasks != null && batchTasks.size() == 0)) {
            return rst;
        } else {
            for (ApkDownloadInfo info : batchTasks) {
                rst += String.valueOf(info.appId) + ";";
            }
        }
        rst = rst.substring(0, rst.length() - 1);
        return rst;
    }

    /**
     * On a connected, non-free network, it sums sizes over non-wise APK tasks in INIT, FAIL,
     * PAUSED or USER_PAUSED and prompts when the total is positive. Otherwise (a free network, no
     * network, or a total of 0), PAUSED and USER_PAUSED ordinary tasks restart through doDownload
     * directly, skipping startDownload's checks. For example, two metered paused tasks of size 0
     * give no prompt, and both restart.
     */
    public void resumeNetworkTasks() {
        ArrayList<ApkDownloadInfo> list = getAllTasks();
        ArrayList<ApkDownloadInfo> pauseTaskList = new ArrayList<ApkDownloadInfo>();
        boolean needUserPrompted = false;
        if (!NetworkUtils.isFreeNetwork() && NetworkUtils.getApn() != APN.NO_NETWORK) {
            long fileSize = 0L;
            for (ApkDownloadInfo info : list) {

                if (info == null) {
                    continue;
                }
                if (info.downloadType != DownloadType.APK) {
                    continue;
                }
                if (info.isWiseDownload()) {
                    continue;
                }
                DownloadState state = info.downloadState;
                if (state == INIT || state == FAIL || state == PAUSED || state == USER_PAUSED) {
                    if (info.isPatchUpdate()) {
                        fileSize += info.sllFileSize;
                    } else {
                        fileSize += info.fileSize;
                    }
                    pauseTaskList.add(info);
                }
            }
            if (fileSize > 0L) {
                needUserPrompted = true;
            }
            if (needUserPrompted) {
                showContinueDownloadDialog(pauseTaskList, fileSize);
                return;
            }
        }
        if (!needUserPrompted) {
            for (ApkDownloadInfo info : list) {
                if (info == null) {
                    continue;
                }
                if ((info.downloadState == DownloadState.PAUSED || info.downloadState == DownloadState.USER_PAUSED)) {
                    if (!info.isNoWifiBooking()) {

                        doDownload(info);
                    }
                }
            }
        }
    }

    /**
     * A null task returns false. Otherwise the held confirmation dialog is dismissed and cleared,
     * and ResumeDownloadTask is posted to the shared handler.
     */
    private boolean showResumeDialog(ApkDownloadInfo info) {
        if (info == null) {
            return false;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        HandlerUtils.getHandler().post(new ResumeDownloadTask(this, info));
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Counts tasks of every type, wise ones included, that are QUEUING or DOWNLOADING, reading the
     * store's task collection directly.
     */
    public int countRunning() {
        int countDownloading = 0;
        for (ApkDownloadInfo info : taskStore.tasks) {
            if (info.downloadState == DownloadState.QUEUING || info.downloadState == DownloadState.DOWNLOADING) {
                countDownloading++;
            }
        }
        return countDownloading;
    }

    /**
     * Counts tasks of every type that are WAITTING_FOR_WIFI, PAUSED or USER_PAUSED.
     */
    public int countWaiting() {
        int countWaiting = 0;
        for (ApkDownloadInfo info : taskStore.tasks) {
            if (info.downloadState == DownloadState.WAITTING_FOR_WIFI || info.downloadState == DownloadState.PAUSED
                    || info.downloadState == DownloadState.USER_PAUSED) {
                countWaiting++;
            }
        }
        return countWaiting;
    }

    /**
     * APK tasks in SUCC minus APK tasks in INSTALLED; the result can be negative, so 1 SUCC and 3
     * INSTALLED give -2.
     */
    public int countSuccMinusInstalled() {
        int countSucc = 0;
        int countInstalled = 0;
        for (ApkDownloadInfo info : taskStore.tasks) {
            if (info != null && info.downloadType == DownloadType.APK && info.downloadState == DownloadState.SUCC) {
                countSucc++;
            }
            if (info != null && info.downloadType == DownloadType.APK && info.downloadState == DownloadState.INSTALLED) {
                countInstalled++;
            }
        }
        return countSucc - countInstalled;
    }


}
