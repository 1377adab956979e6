/*
 * Checks two ComUtil behaviours against the Robolectric application: the privacy-consent flag,
 * which starts false and is persisted to shared preferences once set, and the mapping from the
 * active network to an int code.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ComUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agreeingToPrivacyIsKeptInLocalData() {
        ComUtil.getInstance().init(context);
        // Relies on Robolectric giving each test fresh preferences, so no earlier run has set the
        // flag.
        assertFalse(ComUtil.getInstance().isAgreePrivacy());

        ComUtil.getInstance().setAgreePrivacy();

        assertTrue(ComUtil.getInstance().isAgreePrivacy());
        // Reads the stored value straight from the "localData" file; the false default makes a
        // missing key fail the check.
        assertTrue(context.getSharedPreferences("localData", Context.MODE_PRIVATE)
                .getBoolean(ComUtil.PRIVACY_PASS, false));
    }

    private static NetworkInfo connected(int type) {
        // Builds a connected, available network of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkTypeIsNoneMobileOrWifi() {
        ShadowConnectivityManager connectivity =
                shadowOf(context.getSystemService(ConnectivityManager.class));

        // No active network maps to -1.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(-1, ComUtil.getNetWorkInfo(context));
        connectivity.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals(0, ComUtil.getNetWorkInfo(context));
        connectivity.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, ComUtil.getNetWorkInfo(context));
        // Ethernet also gives -1, so only mobile (0) and Wi-Fi (1) have codes of their own.
        connectivity.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_ETHERNET));
        assertEquals(-1, ComUtil.getNetWorkInfo(context));
    }
}
