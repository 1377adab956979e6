/*
 * Holds ad info objects in a process-wide list keyed by string: put replaces or removes an entry
 * and get looks one up, and both find entries through indexOf, a linear scan of the shared list.
 * The list is capped, so once it reaches 20 entries the oldest half is dropped. Each method first
 * asks PatchProxy, and when it reports the call as supported, its result is returned instead of
 * running the body.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdInfoCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Insertion order is age order, because put appends at the end, so index 0 holds the oldest
     * entry.
     */
    public static List<CacheEntry> entries = new CopyOnWriteArrayList<>();

    public static class CacheEntry {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String key;
        public BaseAdInfo info;

        public CacheEntry(String key, BaseAdInfo info) {
            this.key = key;
            this.info = info;
        }

        public String getKey() {
            return this.key;
        }

        public BaseAdInfo getInfo() {
            return this.info;
        }
    }

    public static void put(String key, BaseAdInfo baseAdInfo) {
        if (PatchProxy.proxy(new Object[]{key, baseAdInfo}, null, changeQuickRedirect, true, 1927, new Class[]{String.class, BaseAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removing any earlier entry first keeps keys written through put unique and moves a
        // re-put key to the newest end, so a null baseAdInfo simply deletes the key.
        int index = indexOf(key);
        if (index >= 0) {
            entries.remove(index);
        }
        if (baseAdInfo != null) {
            entries.add(new CacheEntry(key, baseAdInfo));
        }
        // Example: adding the 20th entry gives size 20, subList(10, 20) keeps the ten newest, and
        // the list shrinks to 10.
        if (entries.size() >= 20) {
            // copy the newest entries so the dropped ones are released
            entries = new CopyOnWriteArrayList<>(entries.subList(10, entries.size()));
        }
    }

    public static BaseAdInfo get(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1928, new Class[]{String.class}, BaseAdInfo.class);
        if (proxy.isSupported) {
            return (BaseAdInfo) proxy.result;
        }
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        return entries.get(index).getInfo();
    }

    private static int indexOf(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1929, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry cacheEntry = entries.get(i);
            // TextUtils.equals treats two nulls as equal, so a null key can be stored and found
            // like any other.
            if (cacheEntry != null && TextUtils.equals(cacheEntry.key, key)) {
                return i;
            }
        }
        return -1;
    }
}
