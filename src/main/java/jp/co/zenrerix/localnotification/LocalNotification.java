/*
 * Schedules one local notification through AlarmManager for the Unity activity, and can cancel it
 * again. Callers fill in the id, title, message and delay with the setters, then call
 * registerNotification. That packs the id, title and message into a broadcast Intent for
 * NotificationReceiver and sets an RTC_WAKEUP alarm at advertAt. The PendingIntent's request code
 * is notificationId, so cancelNotification removes only the alarm registered under the id that is
 * currently set.
 */
package jp.co.zenrerix.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Localnotification クラス.
 */
public class LocalNotification {
    // =========================================================
    // fields.
    // =========================================================

    private static String CLASS_NAME = LocalNotification.class.getSimpleName();

    // メンバ変数.
    private Integer notificationId = 0;
    private String message;
    private String title;
    private Calendar advertAt;      // 指定されたInterval(秒)から計算した通知を出す時刻.

    // =========================================================
    // public method.
    // =========================================================

    /**
     * setter of the id of the notification.
     * @param notificationId (int型)通知ID
     */
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }


    /**
     * setter of message for the push notification.
     * @param message (String)テキスト
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * setter of title for the push notification.
     * @param title (String)タイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * setter of interval for the push notification.
     * @param interval (int)ローカル通知の時間間隔を設定する
     */
    public void setInterval(int interval) {
        // The target is fixed as an absolute time when this setter runs, not when
        // registerNotification runs. With interval 60, advertAt is the clock at this call plus one
        // minute, no matter how much later registration happens.
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, interval);

        this.advertAt = c;
    }


    /**
     * Androidの通知を登録する.
     */
    public void registerNotification() {
        Log.d(CLASS_NAME, "通知: registerNotification");
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity.getApplicationContext(), NotificationReceiver.class);

        // ここに通知IDとメッセージの情報を通知Receiver側に渡す.
        intent.putExtra(NotificationReceiver.INTENT_EXTRA_ID, notificationId);
        intent.putExtra(NotificationReceiver.INTENT_EXTRA_TITLE, title);
        intent.putExtra(NotificationReceiver.INTENT_EXTRA_MESSAGE, message);

        // The request code is notificationId with FLAG_UPDATE_CURRENT. Registering again with the
        // same id reuses the PendingIntent with the new extras, and AlarmManager replaces the
        // earlier alarm. Different ids give separate alarms.
        PendingIntent sender = getPendingIntent(activity, intent);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // setInterval must have been called first, because advertAt is null until then. RTC_WAKEUP
        // wakes the device at that wall-clock time.
        am.set(AlarmManager.RTC_WAKEUP, advertAt.getTimeInMillis(), sender);
    }


    /**
     * Androidの通知をキャンセルする.
     */
    public void cancelNotification() {
        Log.d(CLASS_NAME, "通知: cancelNotification");
        Activity activity = UnityPlayer.currentActivity;
        // No extras are needed here, because PendingIntent matching ignores extras. The same
        // receiver component plus the same notificationId request code finds the alarm made by
        // registerNotification.
        Intent intent = new Intent(activity.getApplicationContext(), NotificationReceiver.class);
        PendingIntent sender = getPendingIntent(activity, intent);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    // =========================================================
    // private method.
    // =========================================================

    private PendingIntent getPendingIntent(Activity activity, Intent intent) {
        // Register and cancel both build their PendingIntent here, so they always match each other
        // for a given notificationId.
        return PendingIntent.getBroadcast(activity, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
