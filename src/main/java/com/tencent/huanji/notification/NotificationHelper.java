/*
 * Drives the download notifications from the queue held by DownloadProxy.
 * updateDownloadingNotification builds a title and content from the queued tasks. It passes them
 * to DownloadingService as start-Intent extras with "born" true and id 101, or starts it with
 * "born" false when the queue is empty. The failure methods post ids 109 and 113 themselves
 * through postNotification. Each display path first cancels the other paths' ids and 112. A lazily
 * created singleton holds the app context and its notification manager.
 */
package com.tencent.huanji.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.download.DownloadingService;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationHelper {
    public static NotificationHelper instance = null;
    public long lastUpdateTime = 0;
    public long lastSpeedTime = 0;
    public Context context = AstApp.getInstance();
    NotificationManager notificationManager = ((NotificationManager) this.context.getSystemService("notification"));

    /**
     * The static synchronized modifier and the inner block both lock the class object, so the
     * instance is created once.
     */
    public static synchronized NotificationHelper getInstance() {
        NotificationHelper notificationHelper;
        synchronized (NotificationHelper.class) {
            if (instance == null) {
                instance = new NotificationHelper();
            }
            notificationHelper = instance;
        }
        return notificationHelper;
    }

    /**
     * Stops the service first, then removes every notification of this app; a NullPointerException
     * is only printed.
     */
    public void clearNotifications() {
        DownloadingService.stop(this.context);
        try {
            this.notificationManager.cancelAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void updateDownloadingNotification(boolean speedMode) {
        ArrayList<ApkDownloadInfo> queuingInfos = DownloadProxy.getInstance().getQueuingTasks(true);
        String title = "";
        int size = queuingInfos != null ? queuingInfos.size() : 0;
        // A null or empty queue only starts the service with "born" false; a start failure is
        // printed and nothing else is shown.
        if (size <= 0) {
            try {
                Intent intent = new Intent(this.context, DownloadingService.class);
                intent.putExtra("born", false);
                this.context.startService(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            if (size == 1) {
                String appName = "";
                if (queuingInfos != null && queuingInfos.size() > 0) {
                    ApkDownloadInfo apkDownloadInfo = queuingInfos.get(0);
                    // A single task from this app's own package is passed to handleDownloadTask
                    // with its progress, and the method returns without building any notification
                    // text.
                    if (apkDownloadInfo != null && apkDownloadInfo.packageName != null && apkDownloadInfo.packageName.equals(AstApp.getInstance().getPackageName())) {
                        if (!speedMode) {
                            handleDownloadTask(false, true, SimpleDownloadInfo.getProgress(apkDownloadInfo));
                            return;
                        } else {
                            handleDownloadTask(true, true, SimpleDownloadInfo.getProgress(apkDownloadInfo));
                            return;
                        }
                    } else if (apkDownloadInfo != null) {
                        appName = apkDownloadInfo.appName;
                    }
                }
                try {
                    // If formatting fails, the title stays "".
                    title = this.context.getResources().getString(R.string.downloading_notification_one_title, appName);
                } catch (Throwable th) {
                    th.getStackTrace();
                }
            } else {
                // With several tasks the title is formatted with the count, e.g. 3 queued tasks
                // pass 3.
                title = this.context.getResources().getString(R.string.downloading_notification_more_title, Integer.valueOf(size));
            }
            StringBuilder sb = new StringBuilder();
            String content;
            if (size > 1) {
                // 多个任务时，按排序拼接各任务名称作为通知内容
                List<DownloadInfoWrapper> wrappers = new ArrayList<>(size);
                if (queuingInfos != null && queuingInfos.size() > 0) {
                    for (ApkDownloadInfo apkDownloadInfo : queuingInfos) {
                        wrappers.add(new DownloadInfoWrapper(apkDownloadInfo));
                    }
                }
                try {
                    // A sort failure is printed and the names are joined in whatever order the
                    // list then holds.
                    Collections.sort(wrappers, new DownloadInfoComparator(this));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // size equals the wrapper count because every queued task was wrapped above.
                for (int i = 0; i < size; i++) {
                    DownloadInfoWrapper wrapper = wrappers.get(i);
                    if (wrapper != null) {
                        String name = wrapper.getName();
                        if (!TextUtils.isEmpty(name)) {
                            sb.append(name);
                            // The separator follows each named entry except the last index, e.g.
                            // A, B, C gives "A 、B 、C".
                            if (i != size - 1) {
                                sb.append(" \u3001");
                            }
                        }
                    }
                    // Own-package tasks in a multi-task queue also go to handleDownloadTask, but
                    // they still appear in the joined content.
                    if (wrapper != null && wrapper.infoType == DownloadInfoWrapper.InfoType.App && wrapper.downloadInfo != null
                            && wrapper.downloadInfo.packageName != null && wrapper.downloadInfo.packageName.equals(AstApp.getInstance().getPackageName())) {
                        if (!speedMode) {
                            handleDownloadTask(false, true, SimpleDownloadInfo.getProgress(wrapper.downloadInfo));
                        } else {
                            handleDownloadTask(true, true, SimpleDownloadInfo.getProgress(wrapper.downloadInfo));
                        }
                    }
                }
                content = sb.toString();
            } else {
                // A single task from another package gets the fixed content string.
                content = this.context.getResources().getString(R.string.downloading_notification_content);
            }
            // Before the downloading notification is handed off, ids 112, 109 and 113 are cleared
            // so only this one shows.
            try {
                this.notificationManager.cancel(112);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.notificationManager.cancel(109);
            this.notificationManager.cancel(113);
            Intent serviceIntent = new Intent(this.context, DownloadingService.class);
            serviceIntent.putExtra("born", true);
            serviceIntent.putExtra("title", (CharSequence) title);
            serviceIntent.putExtra("content", content);
            serviceIntent.putExtra("ticker", (CharSequence) title);
            serviceIntent.putExtra("notification_id", 101);
            // Only these three exception types are caught and printed; any other propagates to the
            // caller.
            try {
                this.context.startService(serviceIntent);
            } catch (SecurityException e3) {
                e3.printStackTrace();
            } catch (NullPointerException e4) {
                e4.printStackTrace();
            } catch (IllegalStateException e5) {
                e5.printStackTrace();
            }
        }
    }

    public void handleDownloadTask(boolean speedMode, boolean isSelf, int progress) {
    }

    public void showNetworkFailNotification(boolean show, int failCount) {
        // A false show flag or a count of 0 or below only removes notification 109.
        if (!show || failCount <= 0) {
            this.notificationManager.cancel(109);
            return;
        }
        this.notificationManager.cancel(112);
        this.notificationManager.cancel(113);
        String title = this.context.getResources().getString(R.string.fail_notification_title, Integer.valueOf(failCount));
        String content = this.context.getResources().getString(R.string.fail_notification_network_alter_content);
        Intent intent = new Intent(this.context, DownloadActivity.class);
        intent.putExtra("notification_id", 109);
        // The request code equals the notification id, so each failure kind keeps its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces the previous one so the extras are current.
        PendingIntent open = PendingIntent.getActivity(this.context, 109, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        postNotification(109, NotificationBuilder.buildSimpleNotification(this.context, title, content, title, open, true, false));
    }

    /**
     * Cancels the same id first so the new notification replaces the old one; any error while
     * posting is swallowed.
     */
    public void postNotification(int id, Notification notification) {
        try {
            this.notificationManager.cancel(id);
            this.notificationManager.notify(id, notification);
        } catch (Throwable th) {
        }
    }

    /**
     * Starts the service with "born" false; a start failure is only printed.
     */
    public void startDownloadingService() {
        Intent intent = new Intent(this.context, DownloadingService.class);
        intent.putExtra("born", false);
        try {
            this.context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFailNotification(boolean showTicker, int failCount) {
        // A count of 0 or below only removes notification 113.
        if (failCount <= 0) {
            try {
                this.notificationManager.cancel(113);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            // The service is started with "born" false before the failure notification is posted.
            startDownloadingService();
            this.notificationManager.cancel(112);
            this.notificationManager.cancel(109);
            String title = this.context.getResources().getString(R.string.fail_notification_title, Integer.valueOf(failCount));
            Intent intent = new Intent(this.context, DownloadActivity.class);
            intent.putExtra("notification_id", 113);
            PendingIntent open = PendingIntent.getActivity(this.context, 113, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String ticker = null;
            // The ticker repeats the title only when asked; the body text is always null.
            if (showTicker) {
                ticker = title;
            }
            postNotification(113, NotificationBuilder.buildSimpleNotification(this.context, title, null, ticker, open, true, false));
        }
    }
}
