/*
 * Calls Permission.checkPermission on two plain activities, one before and one after the
 * phone-state permission is granted, and checks that only the first gets a request.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void phoneStateIsAskedForOnlyWhenNotGranted() {
        Activity missing = Robolectric.buildActivity(Activity.class).setup().get();
        new Permission().checkPermission(missing);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(missing).getLastRequestedPermission().requestedPermissions);

        // The grant is made on the shared application, so the activity built next already holds
        // it.
        shadowOf(missing.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        new Permission().checkPermission(granted);
        // Null means no permission request was made at all.
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
