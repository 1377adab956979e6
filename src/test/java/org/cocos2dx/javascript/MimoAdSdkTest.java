/*
 * Drives MimoAdSdk.callVideoAd on a started AppActivity and counts the scripts the bridge logs:
 * each call with a network must reward the game once, and without a network a toast appears and no
 * ad is requested.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MimoAdSdkTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The bridge logs every evaluated script under its tag, so this counts how often the exact
     * script ran.
     */
    private long evaluated(String script) {
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .filter(log -> log.msg.equals(script)).count();
    }

    @Test
    public void eachCallHandsTheRewardToTheGame() {
        MimoAdSdk.callVideoAd();
        MimoAdSdk.callVideoAd();
        // The ad load reports back through a task posted to the main looper; without idling, no
        // reward would be seen.
        shadowOf(Looper.getMainLooper()).idle();

        // Two calls give two rewards, so calls are neither merged nor dropped.
        assertEquals(2, evaluated("cc[\"Utils\"].videoComplete()"));
    }

    @Test
    public void withNoNetworkShowsToastAndAsksForNoAd() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        MimoAdSdk.callVideoAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请检查设备网络", ShadowToast.getTextOfLatestToast());
        // No log starting with "adConfig" means no ad request was built.
        assertFalse(ShadowLog.getLogsForTag("ContentValues").stream()
                .anyMatch(log -> log.msg.startsWith("adConfig")));
        assertEquals(0, evaluated("cc[\"Utils\"].videoComplete()"));
    }
}
