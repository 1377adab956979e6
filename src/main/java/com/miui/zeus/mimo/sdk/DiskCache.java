/*
 * Process-wide disk cache, built once by init from a storage in a files directory and a
 * DefaultCacheStrategy. getInstance returns null until init has run. init uses double-checked
 * locking on the volatile instance, so concurrent first calls create a single cache, and later
 * calls, even with another Context, change nothing.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import mimo.strings.codec.StringDecoder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

public class DiskCache extends BaseCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile DiskCache instance;

    private DiskCache(CacheStorage storage, CacheStrategy strategy) {
        super(storage, strategy);
    }

    public static DiskCache getInstance() {
        return instance;
    }

    public static void init(Context context) {
        DiskCacheStorage storage;
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2319, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // The check outside the lock skips locking once the cache exists; the second check inside
        // stops a thread that waited on the lock from building another.
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    // Storage capped at 500 MB.
                    storage = DiskCacheStorage.create(StorageDirs.ensureFilesDir(context, StringDecoder.decode(new byte[]{}, "")), 524288000L);
                    // Storage and strategy are handed to BaseCache, which does the caching work.
                    DefaultCacheStrategy strategy = new DefaultCacheStrategy();
                    instance = new DiskCache(storage, strategy);
                }
            }
        }
    }
}
