/*
 * Shows the downloading notification from a started service. Each start either posts or replaces
 * the notification, or stops the service when born is missing or false. When the service stops,
 * onDestroy cancels the notification using the last id it was given.
 */
package com.tencent.huanji.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.notification.NotificationBuilder;
import com.tencent.huanji.notification.NotificationHelper;

/**
 * Keeps the "downloading" notification while tasks run. Started with born=true and the
 * notification's title, content, ticker and id; born=false removes it and stops the service.
 */
public class DownloadingService extends Service {
    private int notificationId = 101;

    public static void stop(Context context) {
        context.stopService(new Intent(context, DownloadingService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service. Without born=true there is nothing
        // to show, so the service stops, and START_NOT_STICKY keeps the system from recreating it.
        if (intent == null || !intent.getBooleanExtra("born", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Keeps the previous id (101 at first) when the extra is absent, so onDestroy cancels the
        // notification that was actually posted.
        notificationId = intent.getIntExtra("notification_id", notificationId);
        PendingIntent open = PendingIntent.getActivity(this, notificationId, new Intent(this, DownloadActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.getInstance().postNotification(notificationId, NotificationBuilder.buildSimpleNotification(this,
                intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("ticker"), open,
                false, true));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
        super.onDestroy();
    }
}
