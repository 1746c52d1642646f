/*
 * Posts a reminder notification each time the alarm broadcast arrives. Tapping it opens
 * MainActivity with the same value 1 and countvalue 0 extras that the splash screen passes, placed
 * above MainActivity's declared parent stack. On Android O and later, the channel id is set on the
 * builder and the channel is created before every notify.
 */
package com.brirovik.videos.ui.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirovik.videos.R;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "notificationDemo.channelId";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("value", 1);
        notificationIntent.putExtra("countvalue", 0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds MainActivity's declared parent activities, so Back from the opened screen walks up
        // that chain instead of leaving the app.
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each alarm instead of creating new ones.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(

                0,

                PendingIntent.FLAG_UPDATE_CURRENT

        );
        Notification.Builder builder = new Notification.Builder(context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Assign the notification channel

            builder.setChannelId(CHANNEL_ID);

        }
        Notification notification = builder.setContentTitle("CBVideos")

                .setContentText("Did you see ChotaBheem Videos?")

                .setTicker("ChotaBheem Videos!")

                .setSmallIcon(R.mipmap.ic_launcher)

                .setContentIntent(resultPendingIntent)

                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /* Create or update. */

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)

        {

            // Creating a channel whose id already exists does not add a second channel, so doing
            // it on every broadcast leaves just one.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NotificationBVideos", NotificationManager.IMPORTANCE_DEFAULT);

            manager.createNotificationChannel(channel);

        }

        // Id 0 makes each alarm replace the previous notification instead of adding another.
        manager.notify(0, notification);

    }}
