/*
 * Drives the automatic ("wise") download queue by reacting to app UI events and picking which
 * stored APK task the scheduler should run next. handleUIEvent is the entry point: trigger events
 * call triggerWiseDownload, cancel events call cancelTasksByType, and task-level events look the
 * task up through DownloadProxy. triggerWiseDownload filters tasks with isDownloadable, which
 * relies on isInQueue and isRetryLimited. Those checks read two shared collections, downloadCounts
 * and recentTasks, which recordTask fills when a wise task's event arrives. Type codes 1, 2, 3, 5,
 * 6 and 7 map to UIType values the same way in triggerWiseDownload, cancelTasksByType and
 * getActiveWiseType.
 */
package com.tencent.huanji.module.wisedownload;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.manager.update.UpdateManagerHolder;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition;
import com.tencent.huanji.utils.ApkFileCheck;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton listener; the constructor subscribes the instance to events, so it should be created
 * only through getInstance to avoid duplicate registrations.
 */
public class WiseDownloadManager2 implements UIEventListener {
    public static WiseDownloadManager2 instance = null;
    public AstApp appContext;
    public final int maxRetryCount = 3;
    /**
     * Number of times recordTask has seen each download ticket; nothing in this class removes or
     * lowers an entry, so counts only grow for the life of the instance.
     */
    public ConcurrentHashMap<String, Integer> downloadCounts;
    /**
     * Tickets recorded since the last clear in triggerWiseDownload; a ticket may appear more than
     * once, and any presence makes isRetryLimited true.
     */
    public ArrayList<String> recentTasks;

    /**
     * Builds the empty tracking collections and registers this instance for the seven event ids
     * that handleUIEvent switches on.
     */
    public WiseDownloadManager2() {
        this.appContext = null;
        this.downloadCounts = new ConcurrentHashMap<>();
        this.recentTasks = new ArrayList<>();
        this.appContext = AstApp.getInstance();
        AstApp.getInstance().getEventController().addUIEventListener(1107, this);
        AstApp.getInstance().getEventController().addUIEventListener(1108, this);
        AstApp.getInstance().getEventController().addUIEventListener(1006, this);
        AstApp.getInstance().getEventController().addUIEventListener(1007, this);
        AstApp.getInstance().getEventController().addUIEventListener(1003, this);
        AstApp.getInstance().getEventController().addUIEventListener(1033, this);
        AstApp.getInstance().getEventController().addUIEventListener(1034, this);
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first callers cannot
     * build two managers and register two sets of listeners.
     */
    public static synchronized WiseDownloadManager2 getInstance() {
        WiseDownloadManager2 wiseDownloadManager2;
        synchronized (WiseDownloadManager2.class) {
            if (instance == null) {
                instance = new WiseDownloadManager2();
            }
            wiseDownloadManager2 = instance;
        }
        return wiseDownloadManager2;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1003:
                if ((msg.obj instanceof String)) {
                    String downloadTicket = (String) msg.obj;
                    if (!TextUtils.isEmpty(downloadTicket)) {
                        ApkDownloadInfo apk = DownloadProxy.getInstance().findTask(downloadTicket);
                        if (apk != null && apk.isWiseDownload()) {
                            int flag = ApkDownloadInfo.randomGrayFlag(apk);
                            if (flag % 5 == 0) {
                            }
                        }
                    }
                }
                break;
            // Handles a task's event by ticket; for no-wifi booking tasks an update check runs,
            // subscription tasks go to SubscriptionDownloadHelper, and booking tasks store their
            // taskId in AppConfig as the booking id.
            case 1006:
                if (msg.obj instanceof String) {
                    String downloadTicket2 = (String) msg.obj;
                    // An empty ticket, a missing task, or a task that is neither wise nor no-wifi
                    // booking leaves via break and skips the success action below.
                    if (TextUtils.isEmpty(downloadTicket2)) {
                        break;
                    }
                    ApkDownloadInfo task = DownloadProxy.getInstance().findTask(downloadTicket2);
                    if (task == null || (!task.isWiseDownload() && !task.isNoWifiBooking())) {
                        break;
                    }
                    if (task.isNoWifiBooking()) {
                        UpdateManagerHolder.getInstance().checkUpdate();
                    } else {
                        if (task.uiType == SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD) {
                            SubscriptionDownloadHelper.handle();
                        } else if (task.uiType == SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD) {
                            AppConfig.getInstance().setBookingId(task.taskId);
                        }
                    }
                }
                // Reached after the branches above, and also when msg.obj is not a String, because
                // only the two breaks bypass it.
                WiseDownloadManager.getInstance().sendDownloadSuccAction();
                break;
            // Counts the event for a wise task, then, if the task is idle, either starts a
            // background recheck or reports failure depending on its booking info.
            case 1007:
                if ((msg.obj instanceof String) && !TextUtils.isEmpty((String) msg.obj)) {
                    String downloadTicket3 = (String) msg.obj;
                    ApkDownloadInfo task2 = DownloadProxy.getInstance().findTask(downloadTicket3);
                    if (task2 != null && task2.isWiseDownload()) {
                        // Recording happens before the idle test, so even a busy task's count
                        // rises and it also lands in recentTasks for isRetryLimited.
                        recordTask(downloadTicket3);
                        if (isIdleTask(task2)) {
                            // A booking value of 0 is handled like having no booking info and
                            // leads to a ScheduleCheckTask on a temporary thread; any other value
                            // sends the fail action instead.
                            if (task2.bookingInfo == null || task2.bookingInfo.value == 0) {
                                TemporaryThreadManager.get().start(new ScheduleCheckTask(this, downloadTicket3));
                            } else {
                                WiseDownloadManager.getInstance().sendDownloadFailAction();
                            }
                        }
                    }
                }
                break;
            case 1033:
                if (msg.obj != null && msg.obj instanceof InstallUninstallTaskBean) {
                    String downloadTicket4 = ((InstallUninstallTaskBean) msg.obj).downloadTicket;
                    if (!TextUtils.isEmpty(downloadTicket4)) {
                        ApkDownloadInfo task3 = DownloadProxy.getInstance().findTask(downloadTicket4);
                        if (task3 != null && (task3.isBookingDownload() || task3.isSkippable())) {
                            if (task3.uiType != SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD && task3.uiType == SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD) {
                            }
                        }
                    }
                }
                break;
            case 1034:
                if (msg.obj != null && msg.obj instanceof InstallUninstallTaskBean) {
                    String downloadTicket5 = ((InstallUninstallTaskBean) msg.obj).downloadTicket;
                    if (!TextUtils.isEmpty(downloadTicket5)) {
                        ApkDownloadInfo task4 = DownloadProxy.getInstance().findTask(downloadTicket5);
                        if (task4 != null && (task4.isBookingDownload() || task4.isSkippable())) {
                            if (task4.uiType != SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD) {
                                String bookingId = AppConfig.getInstance().getBookingId();
                                if (!TextUtils.isEmpty(bookingId) && bookingId.equals(task4.taskId)) {
                                }
                            }
                        }
                    }
                }
                break;
            // arg1 carries the wise type code and arg2 the trigger action ordinal that
            // triggerWiseDownload compares with ThresholdCondition actions.
            case 1107:
                int type = msg.arg1;
                triggerWiseDownload(type, msg.arg2);
                return;
            case 1108:
                cancelTasksByType(msg.arg1);
                return;
            default:
                return;
        }
    }

    /**
     * Increments the ticket's count, starting at 1 for a new ticket, and appends it to
     * recentTasks; e.g. a second call for ticket "a" leaves count 2 and two "a" entries.
     */
    public void recordTask(String taskId) {
        if (!this.downloadCounts.containsKey(taskId)) {
            this.downloadCounts.put(taskId, 1);
        } else {
            this.downloadCounts.put(taskId, Integer.valueOf(this.downloadCounts.get(taskId).intValue() + 1));
        }
        this.recentTasks.add(taskId);
    }

    /**
     * True when the ticket has been recorded and is either still in recentTasks or has reached
     * three records; e.g. count 2 after recentTasks was cleared gives false, while a third record
     * gives true from then on.
     */
    public boolean isRetryLimited(String taskId) {
        if (TextUtils.isEmpty(taskId) || !this.downloadCounts.containsKey(taskId)) {
            return false;
        }
        int count = this.downloadCounts.get(taskId).intValue();
        if (this.recentTasks.contains(taskId) || count >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while any wise task is queued or downloading, so at most one trigger pass runs
     * against an idle queue.
     */
    public void triggerWiseDownload(int type, int actionType) {
        if (!getInstance().hasQueuedDownload()) {
            SimpleDownloadInfo.UIType uiType = null;
            // Codes without a case (such as 4) leave uiType null; isDownloadable then returns
            // false for every task, so nothing is scheduled.
            switch (type) {
                case 1:
                    uiType = SimpleDownloadInfo.UIType.WISE_SELF_UPDAET;
                    break;
                case 2:
                    uiType = SimpleDownloadInfo.UIType.WISE_APP_UPDATE;
                    break;
                case 3:
                    uiType = SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD;
                    break;
                case 5:
                    uiType = SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD;
                    break;
                case 6:
                    uiType = SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD;
                    break;
                case 7:
                    uiType = SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD;
                    break;
            }
            // A fresh trigger forgets this session's attempts, but a trigger chained from a
            // download success or failure keeps recentTasks, so tickets just recorded are skipped
            // by isInQueue.
            if (!(ThresholdCondition.CONDITION_TRIGGER_ACTION.DOWNLOAD_FAIL.ordinal() == actionType || ThresholdCondition.CONDITION_TRIGGER_ACTION.DOWNLOAD_SUCC.ordinal() == actionType)) {
                this.recentTasks.clear();
            }
            // Called for its side effect only; the returned scheduler is not used here.
            DownloadScheduler.getInstance();
            List<ApkDownloadInfo> tasks = DownloadProxy.getInstance().getTasksByType(SimpleDownloadInfo.DownloadType.APK);
            boolean scheduled = false;
            if (tasks != null && tasks.size() > 0) {
                Iterator prebakIt = tasks.iterator();
                while (true) {
                    if (prebakIt.hasNext()) {
                        ApkDownloadInfo appInfo = (ApkDownloadInfo) prebakIt.next();
                        // Skips null tasks, tasks of another type, and tasks whose file fails
                        // ApkFileCheck; a no-wifi booking request also matches any task whose
                        // isNoWifiBooking is true, whatever its uiType.
                        if (!(appInfo == null || !(appInfo.uiType == uiType || (uiType == SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD && appInfo.isNoWifiBooking())) || !ApkFileCheck.isValid(appInfo.filePath))) {
                            // For app updates a task is kept only if shouldCancelUpdate is false
                            // and its package is installed locally; otherwise the else branch
                            // cancels it through DownloadProxy without scheduling.
                            if (uiType != SimpleDownloadInfo.UIType.WISE_APP_UPDATE || (!shouldCancelUpdate(appInfo) && !isNotInstalled(appInfo.packageName))) {
                                // Filters use the task's own uiType rather than the requested one,
                                // which matters for no-wifi booking tasks matched by
                                // isNoWifiBooking.
                                if (isDownloadable(appInfo, appInfo.uiType) && isEligible(appInfo, appInfo.uiType)) {
                                    DownloadScheduler.getInstance().schedule(appInfo, appInfo.uiType);
                                    scheduled = true;
                                    WiseDownloadReporter.report(type, ThresholdCondition.CONDITION_RESULT_CODE.OK_CONTINUE_DOWNLOAD, actionType);
                                    // Normally one task is scheduled per pass, but a scheduled
                                    // no-wifi booking task that still counts as pending lets the
                                    // loop go on and schedule further matches.
                                    if (!isNoWifiPending(appInfo, appInfo.uiType)) {
                                        break;
                                    }
                                }
                            } else {
                                DownloadProxy.getInstance().cancelTask(appInfo.ticket, false);
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            // Fallback when the first pass scheduled nothing: same type and update filters but no
            // file validity check, scheduling the first downloadable match and returning
            // immediately.
            if (!scheduled && tasks != null && tasks.size() > 0) {
                for (ApkDownloadInfo appInfo2 : tasks) {
                    if (appInfo2.uiType == uiType || (uiType == SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD && appInfo2.isNoWifiBooking())) {
                        if (uiType != SimpleDownloadInfo.UIType.WISE_APP_UPDATE || (!shouldCancelUpdate(appInfo2) && !isNotInstalled(appInfo2.packageName))) {
                            if (isDownloadable(appInfo2, appInfo2.uiType) && isEligible(appInfo2, appInfo2.uiType)) {
                                DownloadScheduler.getInstance().schedule(appInfo2, appInfo2.uiType);
                                WiseDownloadReporter.report(type, ThresholdCondition.CONDITION_RESULT_CODE.OK_CONTINUE_DOWNLOAD, actionType);
                                return;
                            }
                        } else {
                            DownloadProxy.getInstance().cancelTask(appInfo2.ticket, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts only the seven wise UI types; booking, subscription and no-wifi booking tasks are
     * rejected once succeeded, installing, installed or retry-limited, and the others are rejected
     * when ready to install or retry-limited.
     */
    public boolean isDownloadable(ApkDownloadInfo appInfo, SimpleDownloadInfo.UIType uiType) {
        boolean z = true;
        if (appInfo == null || !(uiType == SimpleDownloadInfo.UIType.WISE_SELF_UPDAET || uiType == SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD || uiType == SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD || uiType == SimpleDownloadInfo.UIType.WISE_APP_UPDATE || uiType == SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD || uiType == SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD || uiType == SimpleDownloadInfo.UIType.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD)) {
            return false;
        }
        // WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD is not in this group, so it takes the
        // isReadyToInstall path below.
        if (uiType == SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD || uiType == SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD || uiType == SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD) {
            if (appInfo.downloadState == SimpleDownloadInfo.DownloadState.SUCC || appInfo.downloadState == SimpleDownloadInfo.DownloadState.INSTALLING || appInfo.downloadState == SimpleDownloadInfo.DownloadState.INSTALLED || isInQueue(appInfo)) {
                return false;
            }
            return true;
        } else if (appInfo.isReadyToInstall() || isInQueue(appInfo)) {
            return false;
        } else {
            // A new download is refused when ApkManager already knows the package locally; every
            // other type that reaches here is accepted.
            if (uiType != SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD || ApkManager.getInstance().getLocalApkInfo(appInfo.packageName) == null) {
                return z;
            }
            return false;
        }
    }

    /**
     * Returns true for every input, so in triggerWiseDownload only isDownloadable decides
     * eligibility.
     */
    public boolean isEligible(ApkDownloadInfo appInfo, SimpleDownloadInfo.UIType uiType) {
        return true;
    }

    /**
     * True for a no-wifi booking task (manual or automatic) that has not finished or started
     * installing and is not retry-limited; triggerWiseDownload uses it to keep scheduling after
     * such a task.
     */
    public boolean isNoWifiPending(ApkDownloadInfo appInfo, SimpleDownloadInfo.UIType uiType) {
        return appInfo != null && (uiType == SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD
                || uiType == SimpleDownloadInfo.UIType.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD)
                && appInfo.downloadState != SimpleDownloadInfo.DownloadState.SUCC
                && appInfo.downloadState != SimpleDownloadInfo.DownloadState.INSTALLING
                && appInfo.downloadState != SimpleDownloadInfo.DownloadState.INSTALLED
                && !isInQueue(appInfo);
    }

    /**
     * For wise and no-wifi booking tasks this is isRetryLimited on the task's ticket; every other
     * task, and null, gives false.
     */
    public boolean isInQueue(ApkDownloadInfo appInfo) {
        if (appInfo != null && (appInfo.isWiseDownload() || appInfo.isNoWifiBooking())) {
            return isRetryLimited(appInfo.ticket);
        }
        return false;
    }

    /**
     * Called by the task event handler to decide whether a recorded wise task should be retried or
     * reported as failed.
     */
    public boolean isIdleTask(ApkDownloadInfo appInfo) {
        // A wise task that is still known and no longer queued or downloading.
        return appInfo != null && appInfo.isWiseDownload()
                && appInfo.downloadState != SimpleDownloadInfo.DownloadState.QUEUING
                && appInfo.downloadState != SimpleDownloadInfo.DownloadState.DOWNLOADING
                && DownloadProxy.getInstance().getTaskByTicket(appInfo.ticket) != null;
    }

    public boolean shouldCancelUpdate(ApkDownloadInfo appInfo) {
        return false;
    }

    /**
     * Treats a package as not installed when ApkManager returns no local info for it.
     */
    public boolean isNotInstalled(String packageName) {
        return ApkManager.getInstance().getLocalApkInfo(packageName) == null;
    }

    /**
     * Cancels through DownloadScheduler every APK task matching the type code; code 7 matches by
     * isNoWifiBooking instead of uiType, and unknown codes cancel nothing.
     */
    public void cancelTasksByType(int type) {
        List<ApkDownloadInfo> tasks = DownloadProxy.getInstance().getTasksByType(SimpleDownloadInfo.DownloadType.APK);
        for (ApkDownloadInfo appInfo : tasks) {
            if (appInfo != null) {
                if (type == 1 && appInfo.uiType == SimpleDownloadInfo.UIType.WISE_SELF_UPDAET) {
                    DownloadScheduler.getInstance().cancel(appInfo.ticket);
                } else if (type == 2) {
                    if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_APP_UPDATE) {
                        DownloadScheduler.getInstance().cancel(appInfo.ticket);
                    }
                } else if (type == 3) {
                    if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD) {
                        DownloadScheduler.getInstance().cancel(appInfo.ticket);
                    }
                } else if (type == 5) {
                    if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD) {
                        DownloadScheduler.getInstance().cancel(appInfo.ticket);
                    }
                } else if (type == 7 && appInfo.isNoWifiBooking()) {
                    DownloadScheduler.getInstance().cancel(appInfo.ticket);
                } else if (type == 6 && appInfo.uiType == SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD) {
                    DownloadScheduler.getInstance().cancel(appInfo.ticket);
                }
            }
        }
    }

    /**
     * Reverse of the trigger mapping: finds the first wise or no-wifi booking task in getAllTasks
     * order that is queuing or downloading and returns its type code.
     */
    public static int getActiveWiseType() {
        int type = -1;
        List<ApkDownloadInfo> list = DownloadProxy.getInstance().getAllTasks();
        // -1 means no active task, and is also returned when the active task's uiType has no code
        // below.
        if (list == null || list.isEmpty()) {
            return -1;
        }
        ApkDownloadInfo appInfo = null;
        Iterator<ApkDownloadInfo> it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                ApkDownloadInfo temp = it.next();
                if (temp != null && ((temp.isWiseDownload() || temp.isNoWifiBooking()) && (temp.downloadState == SimpleDownloadInfo.DownloadState.QUEUING || temp.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING))) {
                    appInfo = temp;
                    break;
                }
            } else {
                break;
            }
        }
        if (appInfo != null) {
            if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_SELF_UPDAET) {
                type = 1;
            } else if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_APP_UPDATE) {
                type = 2;
            } else if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD) {
                type = 3;
            } else if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_BOOKING_DOWNLOAD) {
                type = 5;
            } else if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_SUBSCRIPTION_DOWNLOAD) {
                type = 6;
            } else if (appInfo.uiType == SimpleDownloadInfo.UIType.WISE_NO_WIFI_BOOKING_DOWNLOAD || appInfo.uiType == SimpleDownloadInfo.UIType.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD) {
                type = 7;
            }
        }
        return type;
    }

    /**
     * Only tasks whose isWiseDownload is true and whose state is queuing or downloading count; an
     * active task that is only a no-wifi booking does not block triggerWiseDownload here.
     */
    public boolean hasQueuedDownload() {
        List<ApkDownloadInfo> list = DownloadProxy.getInstance().getWiseDownloadTasks();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ApkDownloadInfo apk : list) {
            if (apk != null && apk.isWiseDownload() && (apk.downloadState == SimpleDownloadInfo.DownloadState.QUEUING || apk.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING)) {
                return true;
            }
        }
        return false;
    }
}
