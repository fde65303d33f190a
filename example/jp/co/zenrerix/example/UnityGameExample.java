/*
 * Drives every plug-in once, in the order a game would, inside a single Robolectric test. It
 * schedules two local notifications and reads back their alarms, fires one alarm and inspects the
 * posted notification, then cancels the other. Next it checks and requests the camera permission,
 * and it shares through Facebook and Line before and after their packages exist. The helpers share
 * two pieces of state, the activity's queue of started activities and the static toast counter, so
 * report must follow each sendIntent exactly once, in order.
 */
package jp.co.zenrerix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import jp.co.zenrerix.localnotification.LocalNotification;
import jp.co.zenrerix.localnotification.NotificationReceiver;
import jp.co.zenrerix.localnotification.R;
import jp.co.zenrerix.mirror.permissioncheck.Permission;
import jp.co.zenrerix.mirror.postsns.Facebook;
import jp.co.zenrerix.mirror.postsns.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Plays the Unity game's part: starts the game's activity, then calls each plug-in the way the
 * game's scripts do and prints what Android did. Run with `mvn test -Pexample`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * The path is only passed along; no file is read, so it need not exist.
     */
    private static final String IMAGE = "/sdcard/Pictures/mirror.png";
    /**
     * Holds ShadowToast's running total as of the previous report, so report can tell whether the
     * send just made shows a new toast.
     */
    private static int toastsSeen;

    @Test
    public void playTheGame() throws Exception {
        // Android starts the game's activity, which makes itself UnityPlayer.currentActivity.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The shadow lists the alarms the plug-in set without any of them firing.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        System.out.println("== 1. schedule two notifications");
        schedule(1, "Good morning", "Check yourself in the mirror", 3600);
        schedule(2, "Good night", "See today's photo", 7200);
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            printAlarm(alarm);
        }

        // Only the alarm whose broadcast carries id 1 is sent, so alarm 2 stays scheduled for the
        // cancel step.
        System.out.println("== 2. the alarm of id 1 fires");
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (idOf(alarm) == 1) {
                // Sending the alarm's PendingIntent delivers its broadcast as if the time had
                // come.
                alarm.operation.send();
            }
        }
        // The broadcast is only queued until the main looper runs; without idling,
        // NotificationReceiver never posts and getNotification(1) finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        Bitmap large = n.getLargeIcon().getBitmap();
        System.out.println("posted id 1: title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                + ", text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + ", small icon=0x" + Integer.toHexString(n.getSmallIcon().getResId())
                + (n.getSmallIcon().getResId() == R.drawable.ic_stat_notify ? " (ic_stat_notify)" : "")
                + ", large icon=" + large.getWidth() + "x" + large.getHeight()
                + ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        System.out.println("== 3. cancel id 2");
        LocalNotification cancel = new LocalNotification();
        cancel.setNotificationId(2);
        cancel.cancelNotification();
        // Cancelling removes only that id's alarm, as LocalNotificationTest checks, so one alarm,
        // id 1's, is expected here.
        System.out.println("alarms left: " + alarms.getScheduledAlarms().size());
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            printAlarm(alarm);
        }

        System.out.println("== 4, 5. check and ask for " + Manifest.permission.CAMERA);
        System.out.println("hasPermission: " + Permission.hasPermission(Manifest.permission.CAMERA));
        Permission.requestPermission(Manifest.permission.CAMERA);
        // Requesting a permission starts an activity, and this call pops it off the queue;
        // otherwise the next report would read it as Facebook's share.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        System.out.println("requested: " + String.join(", ",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The grant stands in for the user tapping allow, so the second hasPermission reads true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.out.println("the user allows it; hasPermission: " + Permission.hasPermission(Manifest.permission.CAMERA));

        System.out.println("== 6, 7. share while Facebook and LINE are missing");
        share(activity);
        // Installing packages under these names lets the second share pass the installed check
        // instead of showing a toast.
        for (String app : new String[] {"com.facebook.katana", "jp.naver.line.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        System.out.println("== 6, 7. share with both installed");
        share(activity);
        System.out.println("== 7. LINE with no image");
        // With LINE installed but no image set, SenderTest expects nothing to start and no toast,
        // so report prints "nothing started, no toast".
        new Line().sendIntent();
        report(activity, "LINE");
    }

    /**
     * The interval is in seconds: 3600 puts the alarm one hour from now.
     */
    private static void schedule(int id, String title, String message, int seconds) {
        LocalNotification notification = new LocalNotification();
        notification.setNotificationId(id);
        notification.setTitle(title);
        notification.setMessage(message);
        notification.setInterval(seconds);
        notification.registerNotification();
    }

    /**
     * The value -1 marks an alarm whose broadcast has no id extra; the plug-in's ids here are 1
     * and 2.
     */
    private static int idOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationReceiver.INTENT_EXTRA_ID, -1);
    }

    private static void printAlarm(ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        System.out.println("alarm " + (alarm.type == AlarmManager.RTC_WAKEUP ? "RTC_WAKEUP" : alarm.type)
                + " at " + new Date(alarm.triggerAtTime)
                + " (in " + (alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000 + " s)"
                + " to " + intent.getComponent().getShortClassName()
                + ": id=" + intent.getIntExtra(NotificationReceiver.INTENT_EXTRA_ID, -1)
                + ", title=" + intent.getStringExtra(NotificationReceiver.INTENT_EXTRA_TITLE)
                + ", message=" + intent.getStringExtra(NotificationReceiver.INTENT_EXTRA_MESSAGE));
    }

    private static void share(Activity activity) {
        Facebook facebook = new Facebook();
        facebook.setUrl("https://example.com/mirror");
        facebook.setImage(IMAGE);
        facebook.sendIntent();
        report(activity, "Facebook");
        Line line = new Line();
        line.setImage(IMAGE);
        line.sendIntent();
        report(activity, "LINE");
    }

    private static void report(Activity activity, String app) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The count is compared before it is stored, so only toasts shown since the last report
        // count. Two toasts before, three now means this send showed one.
        boolean toasted = ShadowToast.shownToastCount() > toastsSeen;
        toastsSeen = ShadowToast.shownToastCount();
        if (started == null) {
            System.out.println(app + ": nothing started, "
                    + (toasted ? "toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : "no toast"));
            return;
        }
        // A chooser wraps the real share intent in EXTRA_INTENT. When that extra is absent, the
        // started intent is itself the target, as with Line's URI.
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        if (target != null) {
            System.out.println(app + ": chooser over " + target.getAction() + ", type " + target.getType()
                    + ", package " + target.getPackage()
                    + ", text " + target.getStringExtra(Intent.EXTRA_TEXT)
                    + ", stream " + target.getParcelableExtra(Intent.EXTRA_STREAM));
        } else {
            System.out.println(app + ": started " + started.getAction() + " " + started.getData());
        }
    }
}
