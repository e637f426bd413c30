// Stand-in for the obfuscated notification builder of the bundled support library, over android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class bm {
    static final String CHANNEL_ID = "download";
    private final Notification.Builder builder;

    public bm(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    /** Small icon. */
    public bm a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** When. */
    public bm a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** Ongoing. */
    public bm a(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /** Title. */
    public bm a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Content intent. */
    public bm a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Auto cancel. */
    public bm b(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Text. */
    public bm b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Delete intent. */
    public bm b(PendingIntent intent) {
        builder.setDeleteIntent(intent);
        return this;
    }

    /** Content info. */
    public bm c(CharSequence info) {
        builder.setContentInfo(info);
        return this;
    }

    /** Ticker. */
    public bm d(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
