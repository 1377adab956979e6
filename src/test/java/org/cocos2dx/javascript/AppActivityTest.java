/*
 * Starts AppActivity through its full lifecycle and checks two start-up effects: a runtime request
 * for the phone-state permission and a log line reporting that the ad SDK initialised.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: the README's start command runs this with the log on the console. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startAsksForPhoneStateAndStartsTheAdSdk() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // assertArrayEquals passes only if the last request held exactly this one permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Any message under this tag that begins with the prefix passes.
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream()
                .anyMatch(log -> log.msg.startsWith("ad init success")));
    }
}
