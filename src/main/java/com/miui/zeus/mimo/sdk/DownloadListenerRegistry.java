/*
 * Keeps a process-wide map from string keys to download listeners, reached through a lazily
 * created singleton. Callers register a listener under a key, fetch it later by the same key, and
 * remove it when done. Empty or null keys are ignored by register and unregister, and return null
 * from lookup. Each method first calls PatchProxy.proxy, and when that result reports isSupported
 * it returns that result instead of running its own body.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadListenerRegistry {
    /**
     * A ConcurrentHashMap lets threads register, look up and remove without extra locking; it
     * rejects null values, so registering a null listener under a non-empty key throws.
     */
    private Map<String, BaseMimoDownloadListener> listeners;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DownloadListenerRegistry instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    private DownloadListenerRegistry() {
        listeners = new ConcurrentHashMap<>();
    }

    public static DownloadListenerRegistry getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1930, new Class[0],
                DownloadListenerRegistry.class);
        if (result.isSupported) {
            return (DownloadListenerRegistry) result.result;
        }
        if (instance == null) {
            synchronized (DownloadListenerRegistry.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new DownloadListenerRegistry();
                }
            }
        }
        return instance;
    }

    public BaseMimoDownloadListener getListener(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1932,
                new Class[]{String.class}, BaseMimoDownloadListener.class);
        if (result.isSupported) {
            return (BaseMimoDownloadListener) result.result;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns null when no listener was registered under this key.
        return listeners.get(key);
    }

    public void registerListener(String key, BaseMimoDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{key, listener}, this,
                changeQuickRedirect, false, 1931,
                new Class[]{String.class, BaseMimoDownloadListener.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A later registration under the same key replaces the earlier listener.
        listeners.put(key, listener);
    }

    public void unregisterListener(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1933,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        listeners.remove(key);
    }
}
