/*
 * Posts a notification through the system NotificationManager, with the launcher icon, a title,
 * text and a ticker. The shorter overload reuses the message as the ticker. Auto-cancel is set, so
 * the notification can clear itself when opened, and the id passed in decides which earlier
 * notification is replaced.
 */
package com.norvevio.rik4u.utilities;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.norvevio.rik4u.R;

/**
 * Shows a status bar notification; the id replaces an earlier notification with the same id.
 */
public class TaxiNotification {

    public static void notify(Context context, String title, String message, int id) {
        notify(context, title, message, message, id);
    }

    public static void notify(Context context, String title, String message, String ticker, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(ticker)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
