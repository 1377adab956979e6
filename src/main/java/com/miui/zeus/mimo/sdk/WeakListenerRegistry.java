/*
 * Process-wide registry of LifecycleListener objects held through weak references, so registration
 * alone does not keep a listener reachable. Callers add and remove listeners, and notifyListeners
 * first prunes cleared references and then passes a background flag to each live listener in
 * registration order.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class WeakListenerRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final List<WeakReference<LifecycleListener>> listeners;

    /**
     * Gathers references whose listener has been collected, then drops them in one removeAll pass;
     * [live A, cleared, null] becomes [live A].
     */
    private void removeStaleListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1897, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // the null entry makes removeAll also drop null references
        List<WeakReference<LifecycleListener>> list = new ArrayList<>();
        list.add(null);
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<LifecycleListener> reference = listeners.get(i);
            if(reference != null) {
                LifecycleListener lifecycleListener = reference.get();
                if(lifecycleListener == null)
                    list.add(reference);
            }
        }
        listeners.removeAll(list);
    }

    public static WeakListenerRegistry getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1896, new Class[0], WeakListenerRegistry.class);
        if (result.isSupported) {
            return (WeakListenerRegistry) result.result;
        }
        // The holder class is initialized by the JVM on first access, which creates the single
        // instance lazily and only once.
        return InstanceHolder.getInstance();
    }

    private WeakListenerRegistry() {
        this.listeners = new ArrayList<>();
    }

    public void removeListener(LifecycleListener lifecycleListener) {
        if (PatchProxy.proxy(new Object[]{lifecycleListener}, this, changeQuickRedirect, false, 1899, new Class[]{LifecycleListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // Compares by identity and removes only the first matching entry, so a listener added
        // twice needs two calls; a listener already collected is never matched.
        for (int i = 0; i < this.listeners.size(); i++) {
            WeakReference<LifecycleListener> reference = this.listeners.get(i);
            if(reference != null) {
                LifecycleListener oldListener = reference.get();
                if(oldListener != null) {
                    if(oldListener == lifecycleListener) {
                        this.listeners.remove(reference);
                        break;
                    }
                }
            }
        }
    }

    public void addListener(LifecycleListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 1898, new Class[]{LifecycleListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // No duplicate or null check: a null listener is stored as a reference that reads null and
        // is pruned on the next notify.
        this.listeners.add(new WeakReference<>(listener));
    }

    public void notifyListeners(boolean inBackground) {
        if (PatchProxy.proxy(new Object[]{new Byte(inBackground ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1900, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Pruning first keeps dead entries from piling up; the null check below still covers a
        // listener collected after pruning.
        removeStaleListeners();
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<LifecycleListener> weakReference = this.listeners.get(i);
            if(weakReference != null) {
                LifecycleListener lifecycleListener = weakReference.get();
                if(lifecycleListener != null) {
                    lifecycleListener.onStateChanged(inBackground);
                }
            }
        }

    }

    /**
     * Holds the singleton in a static field set by its static initializer, which runs on the first
     * call to getInstance.
     */
    public static class InstanceHolder{
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final WeakListenerRegistry INSTANCE;

        private InstanceHolder(){
        }

        public static WeakListenerRegistry getInstance() {
            return INSTANCE;
        }

        static {
            INSTANCE = new WeakListenerRegistry();
        }
    }

}
