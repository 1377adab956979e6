package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadListenerRegistry {
    private Map<String, BaseMimoDownloadListener> listeners;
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
                if (instance == null) {
                    instance = new DownloadListenerRegistry();
                }
            }
        }
        return instance;
    }

    public BaseMimoDownloadListener getListener(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1932,
                new Class[]{String.class}, BaseMimoDownloadListener.class);
        if (result.isSupported) {
            return (BaseMimoDownloadListener) result.result;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return listeners.get(str);
    }

    public void registerListener(String str, BaseMimoDownloadListener baseMimoDownloadListener) {
        if (PatchProxy.proxy(new Object[]{str, baseMimoDownloadListener}, this,
                changeQuickRedirect, false, 1931,
                new Class[]{String.class, BaseMimoDownloadListener.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        listeners.put(str, baseMimoDownloadListener);
    }

    public void unregisterListener(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1933,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        listeners.remove(str);
    }
}
