package jp.co.zenrerix.mirror.postsns;

import android.content.Intent;
import android.widget.Toast;

import java.net.URISyntaxException;

public class Line extends AbstractSender {

    private final String appPackageName;

    public Line() {
        appPackageName = "jp.naver.line.android";
    }

    @Override
    public void sendIntent() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                line();
            }
        });
    }

    private void line() {
        if (!Utility.isAppInstalled(activity, appPackageName)) {
            Toast.makeText(activity,"LINE not found",Toast.LENGTH_SHORT).show();
            return;
        }

        // Without an image there is nothing to put in the URI, so the method only logs and
        // returns.
        if (image == null) {
            Utility.debugLog(getClass().getName(), "image uri not set, aborting");
            return;
        }

        String uri = "line://msg/image/" + image.getPath();
        try{
            // URI_INTENT_SCHEME parses the string into an Intent. A malformed string is logged and
            // nothing starts.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            activity.startActivity(intent);
        } catch (URISyntaxException e){
            Utility.debugLog(getClass().getName(),"passed invalid uri ->" + uri);
        }
    }
}
