/*
 * Tests both notification paths. The reminder alarm that opening the list schedules is unwrapped
 * and delivered to AlarmReceiver by hand; its notification must open the list. A push message
 * built from a bundle goes to the messaging service, and tapping its notification goes through
 * AnotherActivity to the link.
 */
package com.brirovik.videos.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    @Rule
    public final ListScreen api = new ListScreen();

    @Test
    public void dailyReminderIsDueInADayAndOpensTheList() throws Exception {
        Robolectric.buildActivity(MainActivity.class, ListScreen.splashIntent()).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Due 86,400,000 ms after now, one day, with a tolerance of a minute.
        assertEquals(86400000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60000);
        // The alarm's PendingIntent is unwrapped to check that it broadcasts to AlarmReceiver.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

        // onReceive is called directly with that intent instead of letting the alarm fire.
        new AlarmReceiver().onReceive(app, broadcast);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("CBVideos", reminder.extras.getString(Notification.EXTRA_TITLE));
        // From Android 8 a notification is shown only on a channel that exists, so the channel
        // must have been created.
        assertNotNull(notifications.getNotificationChannel(reminder.getChannelId()));
        // The content intent holds a stack of intents; the last is the activity that opens on top,
        // and it must load the first page.
        Intent[] tap = shadowOf(reminder.contentIntent).getSavedIntents();
        MainActivity list = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup().get();
        ListScreen.waitForPage(list, "T0");
    }

    @Test
    public void pushMessageNotifiesWithItsPictureAndOpensItsLink() {
        Bundle data = new Bundle();
        // The gcm.n keys are Firebase's notification fields, so RemoteMessage carries a
        // notification with this body, which the service uses as the title.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "New episode out");
        data.putString("Link", "https://example.org/new");
        // Points at the local server's image route, which serves a placeholder PNG for any path,
        // so the picture download succeeds.
        data.putString("Image", "http://127.0.0.1:" + api.server.getAddress().getPort() + "/vi/v1/hqdefault.png");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));

        Notification push = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New episode out", push.extras.getString(Notification.EXTRA_TITLE));
        // A picture in the extras means the image was fetched and attached before notifying.
        assertNotNull(push.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        // Built from the tap intent, AnotherActivity must start a VIEW of the link and finish.
        AnotherActivity another = Robolectric.buildActivity(AnotherActivity.class, tap).setup().get();
        Intent view = shadowOf(another).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/new", view.getDataString());
        assertTrue(another.isFinishing());
    }
}
