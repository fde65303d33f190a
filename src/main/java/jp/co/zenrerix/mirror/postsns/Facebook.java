/*
 * Shares the image and URL to one fixed app package through an ACTION_SEND chooser, after checking
 * that the package is installed.
 */
package jp.co.zenrerix.mirror.postsns;

import android.content.Intent;
import android.widget.Toast;

public class Facebook extends AbstractSender {

    private final String appPackageName;

    public Facebook() {
        appPackageName = "com.facebook.katana";
    }

    @Override
    public void sendIntent() {
        // The Toast and startActivity calls run on the UI thread through runOnUiThread, whichever
        // thread calls sendIntent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                post();
            }
        });
    }


    private void post() {
        // When the package is missing, a short toast is shown and nothing is sent.
        if (!Utility.isAppInstalled(activity, appPackageName)) {
            Toast.makeText(activity,"Facebook not found",Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra(Intent.EXTRA_STREAM, image);
        // setPackage limits the chooser to the single target package.
        intent.setPackage(appPackageName);
        activity.startActivity(Intent.createChooser(intent,"share"));
    }
}
