package com.tencent.huanji.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.bm;

import com.jpg.banma.R;

public class NotificationBuilder {
    /**
     * Uses the fixed manual icon, the current time and no delete intent.
     */
    public static Notification buildSimpleNotification(Context context, CharSequence title, CharSequence text, CharSequence ticker, PendingIntent contentIntent, boolean autoCancel, boolean ongoing) {
        return buildNotification(context, R.drawable.notification_manual_icon, title, text, ticker, System.currentTimeMillis(), contentIntent, null, autoCancel, ongoing);
    }

    public static Notification buildNotification(Context context, int iconRes, CharSequence title, CharSequence text, CharSequence ticker, long when, PendingIntent contentIntent, PendingIntent deleteIntent, boolean autoCancel, boolean ongoing) {
        bm builder = new bm(context).c("").b(autoCancel).a(ongoing).a(when);
        // An icon of 0, a null title, text, intent or ticker is simply not set.
        if (iconRes != 0) {
            builder.a(iconRes);
        }
        if (title != null) {
            builder.a(title);
        }
        if (text != null) {
            builder.b(text);
        }
        if (contentIntent != null) {
            builder.a(contentIntent);
        }
        if (deleteIntent != null) {
            builder.b(deleteIntent);
        }
        if (ticker != null) {
            builder.d(ticker);
        }
        // Returns null if building throws, so callers posting the result must tolerate null.
        Notification notification = null;
        try {
            notification = builder.a();
        } catch (Throwable th) {
        }
        return notification;
    }
}
