/*
 * Checks the static Permission helpers against the activity built in startGame. hasPermission
 * should follow what the shadow application has granted, and requestPermission should ask the
 * activity for exactly the one permission given.
 */
package jp.co.zenrerix.mirror.permissioncheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String CAMERA = android.Manifest.permission.CAMERA;
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void hasPermissionIsTrueOnlyOnceGranted() {
        // CAMERA starts ungranted, so the first false comes from the real check, and only the
        // grant turns it true.
        assertFalse(Permission.hasPermission(CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(Permission.hasPermission(CAMERA));
    }

    @Test
    public void requestPermissionAsksForThatOnePermission() {
        Permission.requestPermission(CAMERA);
        // The array must hold CAMERA alone; an extra or missing entry fails the comparison.
        assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
