/*
 * Keeps a single on/off flag in a PrefStore opened on first use under a decoded name. isFlagSet
 * reads the flag key with a decoded default and is true only when the stored string equals a
 * decoded expected value; setFlag writes that value or removes the key. Both methods first defer
 * to PatchProxy.proxy.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import mimo.strings.codec.StringDecoder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public final class FlagPreferences {
    private static PrefStore cacheInstance;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String expectedValue;
    private static final String keyFlag;
    private static final String prefsName;
    private static final String secondKey;

    static {
        keyFlag = StringDecoder.decode(new byte[]{}, "");
        expectedValue = StringDecoder.decode(new byte[]{}, "");
        secondKey = StringDecoder.decode(new byte[]{}, "");
        prefsName = StringDecoder.decode(new byte[]{}, "");
    }

    private FlagPreferences() {
    }

    public static boolean isFlagSet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2591, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Created by whichever of the two methods runs first, then shared by both.
        if (cacheInstance == null) {
            cacheInstance = new PrefStore(prefsName);
        }
        // TextUtils.equals returns true when both strings are null and, unlike String.equals,
        // accepts a null first argument.
        return TextUtils.equals(cacheInstance.getString(keyFlag, secondKey), expectedValue);
    }

    public static void setFlag(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2592, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (cacheInstance == null) {
            cacheInstance = new PrefStore(prefsName);
        }
        if (enabled) {
            cacheInstance.putString(keyFlag, expectedValue);
        } else {
            // Removing the key rather than writing another value means later reads fall back to
            // the default that isFlagSet passes.
            cacheInstance.remove(keyFlag);
        }
    }
}
