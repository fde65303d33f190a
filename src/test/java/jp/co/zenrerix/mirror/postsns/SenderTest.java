/*
 * Exercises the Facebook and Line share senders against Robolectric's package manager and its
 * queue of started activities. install registers a package under the name a sender checks for, and
 * started pops the next activity a sender launched, or null if none. ShadowToast supplies the
 * message shown when an app is missing. Each test builds a fresh game activity first, because it
 * becomes UnityPlayer.currentActivity, through which the senders act.
 */
package jp.co.zenrerix.mirror.postsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SenderTest {

    private static final String IMAGE = "/sdcard/Pictures/photo.png";
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Each call removes the intent it returns, so a second call in the same test sees the next
     * launch or null.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookSharesThroughAChooserLimitedToTheApp() {
        install("com.facebook.katana");
        Facebook facebook = new Facebook();
        facebook.setUrl("https://example.com");
        facebook.setImage(IMAGE);
        facebook.sendIntent();

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Facebook goes through a chooser, so the real send intent sits inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new java.io.File(IMAGE)), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // Setting the package limits the chooser to that one app.
        assertEquals("com.facebook.katana", send.getPackage());
    }

    @Test
    public void facebookMissingShowsToastAndStartsNothing() {
        new Facebook().sendIntent();
        assertEquals("Facebook not found", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void lineStartsItsImageUri() {
        install("jp.naver.line.android");
        Line line = new Line();
        line.setImage(IMAGE);
        line.sendIntent();
        assertEquals("line://msg/image/" + IMAGE, started().getDataString());
    }

    @Test
    public void lineMissingShowsToastAndStartsNothing() {
        Line line = new Line();
        line.setImage(IMAGE);
        line.sendIntent();
        assertEquals("LINE not found", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void lineWithoutImageStartsNothing() {
        install("jp.naver.line.android");
        new Line().sendIntent();
        assertNull(started());
        // Unlike a missing app, a missing image gives no toast either.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
