/*
 * Builds notifications on the "download" channel, creating that low-importance channel on API 26
 * and later before every build. buildSimpleNotification fixes the icon, the current time and no
 * delete intent. buildNotification applies only the non-null, non-zero fields. Any failure inside
 * build() is swallowed and yields null, so callers must accept a null Notification.
 */
package com.tencent.huanji.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jpg.banma.R;

public class NotificationBuilder {
    public static Notification buildSimpleNotification(Context context, CharSequence title, CharSequence text, CharSequence ticker, PendingIntent contentIntent, boolean autoCancel, boolean ongoing) {
        return buildNotification(context, R.drawable.notification_manual_icon, title, text, ticker, System.currentTimeMillis(), contentIntent, null, autoCancel, ongoing);
    }

    public static Notification buildNotification(Context context, int iconRes, CharSequence title, CharSequence text, CharSequence ticker, long when, PendingIntent contentIntent, PendingIntent deleteIntent, boolean autoCancel, boolean ongoing) {
        // Creating a channel whose id already exists does not add a second channel, so repeating
        // this on every call is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("download", "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download").setContentInfo("").setAutoCancel(autoCancel).setOngoing(ongoing).setWhen(when);
        // An icon id of 0 leaves the small icon unset.
        if (iconRes != 0) {
            builder.setSmallIcon(iconRes);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (text != null) {
            builder.setContentText(text);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        Notification notification = null;
        try {
            // A Throwable here leaves notification null, which is what the caller receives.
            notification = builder.build();
        } catch (Throwable th) {
        }
        return notification;
    }
}
