/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * logs the data and notification parts, then takes the notification body as the title and the
 * "Link" and "AnotherActivity" data values, and downloads the "Image" URL to a bitmap.
 * sendNotification posts a notification that uses that bitmap as large icon and big picture and
 * opens AnotherActivity with the link as an extra. Every notification uses id 0, so a new one
 * replaces the one shown before.
 */
package com.brirovik.videos.ui.phone;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirovik.videos.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessageService";
    /**
     * Kept as fields because onMessageReceived sets them and sendNotification reads Linkvalue
     * directly rather than through a parameter.
     */
    String message,logfirebase,Linkvalue;
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            logfirebase = remoteMessage.getData().toString();

            if(remoteMessage.getData().containsKey("Link=")) {
                String messagee = remoteMessage.getData().get("Link=");
                Log.d(TAG, "Message data Link: " + messagee);
            }
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        try {
            // getNotification returns null for a data-only message; the exception that follows is
            // caught here and leaves message unchanged.
            message = remoteMessage.getNotification().getBody();
            Log.e("messagee", message);
            Linkvalue = remoteMessage.getData().get("Link");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read outside the try so these are set even when the try failed before reaching
        // them.
        String anotherActivityName = remoteMessage.getData().get("AnotherActivity");
        Linkvalue = remoteMessage.getData().get("Link");
         Log.e("Lnkvaleinmessgsrvce", String.valueOf(Linkvalue));
        // Blocking download, which Firebase allows because it calls onMessageReceived off the main
        // thread; a missing key or failed download gives null and the notification is still
        // posted.
        bitmap = getBitmapfromUrl(remoteMessage.getData().get("Image"));

        sendNotification(message,bitmap,anotherActivityName);
    }

    private void sendNotification(String message,Bitmap bitmap,String anotherActivityName) {
          Intent  intent = new Intent(this, AnotherActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Link", Linkvalue);
        // Request code 0 on every call, and FLAG_ONE_SHOT lets the PendingIntent be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Any failure, such as a null or malformed URL or a network error, is printed and returns
     * null; a stream that does not decode to an image also yields null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
