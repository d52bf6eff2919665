/*
 * handle copies every data pair of the message into the launch intent and wraps that intent in a
 * pending intent. It then makes sure the notification channel exists and posts one notification.
 * of keeps only the application context.
 */
package com.prilaria.pdf.scanner.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.easyscanner.picpdf.R;
import com.google.firebase.messaging.RemoteMessage;
import com.prilaria.pdf.scanner.ui.MainActivity;

import java.util.Map;

/**
 * Posts a notification for a push message; tapping it opens MainActivity with the message's data
 * as extras, which PushManager.handleMessage then reads.
 */
public class PushMessageHandler {
    /**
     * Serves as both the pending-intent request code and the notification id. Each message
     * therefore replaces the previous notification and, with FLAG_UPDATE_CURRENT, its extras.
     */
    private static final int NOTIFICATION_ID = 1048594;
    private final Context context;

    private PushMessageHandler(Context context) {
        this.context = context;
    }

    public static PushMessageHandler of(Context context) {
        return new PushMessageHandler(context.getApplicationContext());
    }

    public void handle(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Intent intent = new Intent(context, MainActivity.class);
        // Needed to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = data.get("title");
        String text = data.get("message");
        // The channel id is the package name. On Android 8 and later, creating the channel again
        // leaves an existing one in place, and low importance posts without sound.
        String channelId = context.getPackageName();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, "message", NotificationManager.IMPORTANCE_LOW));
        }
        // The title falls back to the app name when missing or empty. ## in the message becomes a
        // line break, and a missing message leaves no text.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_1)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(text == null ? null : text.replace("##", "\n"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
