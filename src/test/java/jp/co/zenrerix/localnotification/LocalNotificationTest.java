/*
 * Checks LocalNotification's scheduling through Robolectric's shadow AlarmManager and
 * NotificationManager. Each test first builds the game activity in startGame, sets up
 * notifications through the notification helper, and reads each alarm's broadcast with
 * broadcastOf. Together the tests fix these points: the alarm type and trigger window, that
 * registering an id again replaces its alarm, what a fired alarm posts, that an earlier
 * notification's tap intent survives a later one, and that cancel touches only its own id.
 */
package jp.co.zenrerix.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private Activity activity;
    private ShadowAlarmManager alarms;

    /**
     * The activity must be built before any LocalNotification call, because building it sets
     * UnityPlayer.currentActivity for the plug-in.
     */
    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The interval is left to each test, so the helper only fills in id, title and message.
     */
    private LocalNotification notification(int id, String title, String message) {
        LocalNotification notification = new LocalNotification();
        notification.setNotificationId(id);
        notification.setTitle(title);
        notification.setMessage(message);
        return notification;
    }

    private static Intent broadcastOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void registerSchedulesWakeupAlarmCarryingTheNotification() {
        LocalNotification notification = notification(7, "Title", "Message");
        // The timestamps bracket setInterval, not registerNotification, so the trigger time must
        // be fixed when the interval is set: 3600 s becomes 3,600,000 ms added to a moment between
        // before and after.
        long before = System.currentTimeMillis();
        notification.setInterval(3600);
        long after = System.currentTimeMillis();
        notification.registerNotification();

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 3600_000 && alarm.triggerAtTime <= after + 3600_000);
        Intent intent = broadcastOf(alarm);
        // The alarm has to target NotificationReceiver by class, since that receiver is what posts
        // the notification when the alarm fires.
        assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra(NotificationReceiver.INTENT_EXTRA_ID, 0));
        assertEquals("Title", intent.getStringExtra(NotificationReceiver.INTENT_EXTRA_TITLE));
        assertEquals("Message", intent.getStringExtra(NotificationReceiver.INTENT_EXTRA_MESSAGE));
    }

    @Test
    public void registeringTheSameIdAgainReplacesTheAlarmAndItsExtras() {
        LocalNotification first = notification(3, "Old", "old");
        first.setInterval(60);
        first.registerNotification();
        LocalNotification second = notification(3, "New", "new");
        second.setInterval(120);
        second.registerNotification();

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals("New", broadcastOf(scheduled.get(0)).getStringExtra(NotificationReceiver.INTENT_EXTRA_TITLE));
    }

    @Test
    public void firedAlarmPostsTheNotification() throws Exception {
        LocalNotification notification = notification(5, "Title", "Message");
        notification.setInterval(10);
        notification.registerNotification();

        // Sending the alarm and then idling the main looper is needed; without idling, the
        // receiver never runs and no notification exists under id 5.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(5);
        assertEquals("Title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Message", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_notify, posted.getSmallIcon().getResId());
        // Only the large icon's presence is checked, not its bitmap.
        assertNotNull(posted.getLargeIcon());
        // Tapping the notification must open the game's activity, which the saved intent behind
        // contentIntent reveals.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void earlierNotificationStillOpensTheGameAfterALaterOneIsPosted() throws Exception {
        for (int id = 1; id <= 2; id++) {
            LocalNotification notification = notification(id, "Title", "Message");
            // The intervals are 60 s for id 1 and 120 s for id 2; both alarms are then fired
            // regardless of time.
            notification.setInterval(60 * id);
            notification.registerNotification();
        }
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting id 2 must leave id 1's tap PendingIntent usable, and the shadow's isCanceled
        // reports whether it was cancelled.
        assertFalse(shadowOf(shadowOf(manager).getNotification(1).contentIntent).isCanceled());
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarm() {
        for (int id = 1; id <= 2; id++) {
            LocalNotification notification = notification(id, "Title", "Message");
            notification.setInterval(60);
            notification.registerNotification();
        }
        LocalNotification cancel = new LocalNotification();
        cancel.setNotificationId(1);
        cancel.cancelNotification();

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The default 0 matches neither id, so a missing extra would fail rather than pass.
        assertEquals(2, broadcastOf(scheduled.get(0)).getIntExtra(NotificationReceiver.INTENT_EXTRA_ID, 0));
    }
}
