/*
 * Base for senders that share an image, a URL or text to another installed app through an Intent.
 * Subclasses read the fields filled in by the setters and implement sendIntent. The nested Utility
 * gives them an installed-app check and a tagged debug log.
 */
package jp.co.zenrerix.mirror.postsns;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public abstract class AbstractSender {

    protected Activity activity;
    protected String url;
    protected Uri image;
    protected String message;

    protected AbstractSender() {
        // Captured once at construction, so a sender keeps the activity that was current when it
        // was created.
        activity = UnityPlayer.currentActivity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(Uri image)
    {
        this.image = image;
    }

    public void setImage(String imagePath) {
        setImage(Uri.fromFile(new File(imagePath)));
    }

    public abstract void sendIntent();

    protected static class Utility
    {
        /**
         * This returns true only when the package is installed.
         */
        static boolean isAppInstalled(Context context, String packageName) {
            PackageManager packageManager = context.getPackageManager();
            boolean installed;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that exception is turned into false.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }

        static void debugLog(String className, String msg) {
            // For example, a className of x.Line logs under the tag mirror::PostSNS/x.Line.
            Log.d("mirror::PostSNS/" + className, msg);
        }
    }
}
