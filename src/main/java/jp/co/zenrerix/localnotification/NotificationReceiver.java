/*
 * Turns the alarm broadcast sent by LocalNotification into a status-bar notification. onReceive
 * reads the id, title and message extras and builds a tap action that opens the Unity player
 * activity. It takes the app's own icon as the large icon and posts the notification under the
 * received id. A later broadcast with the same id replaces the notification still shown.
 */
package jp.co.zenrerix.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

// 通知受信クラス.
public class NotificationReceiver extends BroadcastReceiver {

    private static String CLASS_NAME = NotificationReceiver.class.getSimpleName();

    // 定数.
    public static final String INTENT_EXTRA_ID = "Id";
    public static final String INTENT_EXTRA_TITLE = "Title";
    public static final String INTENT_EXTRA_MESSAGE = "Message";
    /**
     * Loaded by name in onReceive. Tapping a notification opens this activity.
     */
    private static final String ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity";
    public static final int DEFAULT_REQUEST_CODE = 0;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(CLASS_NAME, "Receiving");
        // 通知ID.
        int nId = intent.getIntExtra(INTENT_EXTRA_ID, 0);
        String title = intent.getStringExtra(INTENT_EXTRA_TITLE);
        String message = intent.getStringExtra(INTENT_EXTRA_MESSAGE);

        Class<?> activityClass = null;
        try {
            activityClass = Class.forName(ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent notifyIntent = new Intent(context, activityClass);
        // All notifications share request code 0. FLAG_UPDATE_CURRENT reuses that one tap
        // PendingIntent, so notifications still shown keep opening the app.
        PendingIntent contentIntent = PendingIntent.getActivity(context, DEFAULT_REQUEST_CODE, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // Looks up this app's own ApplicationInfo to reach its icon resource. If the lookup
            // fails, onReceive returns and no notification is shown.
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // ai.icon is the application's icon resource id, decoded to a Bitmap for the large icon.
        // The small status-bar icon comes from R.drawable.ic_stat_notify instead.
        largeIcon = BitmapFactory.decodeResource(context.getResources(), ai.icon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // AutoCancel removes the notification when it is tapped. DEFAULT_ALL turns on the default
        // sound, vibration and lights. The message also serves as the ticker text.
        builder.setContentTitle(title)
               .setContentText(message)
               .setSmallIcon(R.drawable.ic_stat_notify)
               .setLargeIcon(largeIcon)
               .setTicker(message)
               .setAutoCancel(true)
               .setDefaults(Notification.DEFAULT_ALL)
               .setContentIntent(contentIntent);

        // Calling notify with nId replaces any notification still shown under the same id instead
        // of adding a second one.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        /* 通知IDとともに、通知マネージャーに通知を渡す.*/
        notificationManager.notify(nId, builder.build());
    }
}
