/*
 * Stores one time value and one count in a PrefStore, reached through a lazily created instance,
 * and the getters return defaults when nothing has been saved. Each method first asks PatchProxy
 * and returns its result instead when the call is reported as supported.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo.strings.codec.StringDecoder;

/**
 * Keeps a stored time value and a stored count.
 */
public final class PrefCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String keyOther = StringDecoder.decode(new byte[]{}, "");
    private static final String storeName = StringDecoder.decode(new byte[]{}, "");
    private static final String timeKey = StringDecoder.decode(new byte[]{}, "");
    private static final String countKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * This field is created on first use by getStore and can still be null, so methods go through
     * getStore rather than reading it directly.
     */
    private static PrefStore store;

    public static void setTimeMillis(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 1923, new Class[]{long.class}, Void.TYPE).isSupported) {
            return;
        }
        getStore().putLong(timeKey, time);
    }

    private static PrefStore getStore() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1922, new Class[0], PrefStore.class);
        if (proxy.isSupported) {
            return (PrefStore) proxy.result;
        }
        // Later calls reuse the first instance, so every read and write goes to the same named
        // store.
        if (store == null) {
            store = new PrefStore(storeName);
        }
        return store;
    }

    public static int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1926, new Class[0], Integer.TYPE);
        // Returns -1 when no count has been stored, so a missing count reads differently from a
        // saved 0 unless -1 itself was saved.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : getStore().getInt(countKey, -1);
    }

    public static long getTimeMillis() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1924, new Class[0], Long.TYPE);
        // An unset time reads as 0.
        return proxy.isSupported ? ((Long) proxy.result).longValue() : getStore().getLong(timeKey, 0L);
    }

    public static void setCount(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, null, changeQuickRedirect, true, 1925, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        getStore().putInt(countKey, count);
    }
}
