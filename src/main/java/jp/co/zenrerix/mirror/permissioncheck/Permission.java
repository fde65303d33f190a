/*
 * Lets Unity code ask for and check Android runtime permissions against the current Unity
 * activity. requestPermission opens the system dialog for a single permission with request code 0.
 * hasPermission reports whether a permission is already granted.
 */
package jp.co.zenrerix.mirror.permissioncheck;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class Permission {

    public static final int PERMISSION_REQUESTCODE = 0;

    /**
     * １リクエストにつき１権限
     */
    public static void requestPermission(String permission) {
        Activity activity = UnityPlayer.currentActivity;
        String[] permissions = new String[] { permission };
        // This call returns at once. The answer arrives later through the activity's permission
        // result callback, tagged with PERMISSION_REQUESTCODE.
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUESTCODE);
    }

    public static boolean hasPermission(String permissionName) {
        Activity activity = UnityPlayer.currentActivity;
        return hasPermission(activity, permissionName);
    }

    /**
     * @return 権限があるか
     * @param activity アプリ
     * @param permissionName 権限名
     */
    private static boolean hasPermission(Activity activity, String permissionName) {
        Context context = activity.getApplicationContext();
        int result = ContextCompat.checkSelfPermission(context, permissionName);
        // Any result other than PERMISSION_GRANTED counts as false.
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
