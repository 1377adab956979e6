/*
 * Keeps a process-wide record of the app's live activities and of whether the app is in the
 * background, fed by Activity lifecycle callbacks that register attaches to an Application.
 * Created, started and resumed activities are passed to ActivityStack. Created activities are also
 * stored here as weak references, so tracking does not keep an activity alive. A stop of the
 * activity that ActivityStack reports as top flips the flag to background, and a later resume
 * flips it back; each flip notifies WeakListenerRegistry once. Nothing is tracked until register
 * has been called.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {
    /**
     * Weak references to created activities. Dead entries stay until a removeActivity pass, and
     * getActivities filters them out on read regardless.
     */
    private final List<WeakReference<Activity>> activities;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True between a qualifying stop and the next resume; starts false.
     */
    private boolean inBackground;

    /**
     * Static accessors let the anonymous callback class read and write the flag; the setter
     * returns the value it stored.
     */
    public static boolean setInBackground(ActivityTracker activityTracker, boolean inBackground) {
        activityTracker.inBackground = inBackground;
        return inBackground;
    }

    public static boolean getInBackground(ActivityTracker activityTracker) {
        return activityTracker.inBackground;
    }

    private ActivityTracker() {
        this.activities = new ArrayList<>();
        this.inBackground = false;
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which the JVM does
     * exactly once, on the first getInstance call.
     */
    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final ActivityTracker INSTANCE = new ActivityTracker();

        private InstanceHolder() {
        }

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }

    public static ActivityTracker getInstance() {
        // Like every method here, this asks PatchProxy first; when the result is supported, that
        // result is returned and the body below is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1885, new Class[0], ActivityTracker.class);
        if (proxy.isSupported) {
            return (ActivityTracker) proxy.result;
        }
        return InstanceHolder.getInstance();
    }

    public void addActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1887, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removing first keeps one entry per activity, so adding the same activity twice leaves a
        // single reference; the call also prunes finished entries.
        removeActivity(activity);
        this.activities.add(new WeakReference<>(activity));
    }

    public boolean isInBackground() {
        return this.inBackground;
    }

    public List<Activity> getActivities() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1889, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Builds a fresh list of strong references, skipping cleared references and activities
        // that ActivityStateChecker reports finished or destroyed; the stored list is not changed.
        List<Activity> alive = new ArrayList<>();
        for (int i = 0; i < this.activities.size(); i++) {
            WeakReference<Activity> weakReference = this.activities.get(i);
            if (weakReference != null) {
                Activity activity = weakReference.get();
                if (activity != null && !ActivityStateChecker.isFinishedOrDestroyed(activity)) {
                    alive.add(activity);
                }
            }
        }
        return alive;
    }

    // Drops the given activity along with null and finished entries.
    public void removeActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1888, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        List<WeakReference<Activity>> stale = new ArrayList<>();
        // The null element makes removeAll also drop any null references held in the list.
        stale.add(null);
        for (int i = 0; i < this.activities.size(); i++) {
            WeakReference<Activity> weakReference = this.activities.get(i);
            if (weakReference != null) {
                Activity tracked = weakReference.get();
                // This is an identity comparison, so only this exact activity object matches.
                if (ActivityStateChecker.isFinishedOrDestroyed(tracked) || tracked == activity) {
                    stale.add(weakReference);
                }
            }
        }
        this.activities.removeAll(stale);
    }

    public void register(@NonNull Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, 1886, new Class[]{Application.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each call attaches another callback object. All of them share this tracker's flag, so
        // listener notifications still fire once per transition, but ActivityStack receives each
        // add once per attached callback.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 1890, new Class[]{Activity.class, Bundle.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only creation adds to the weak list; start and resume update ActivityStack
                // alone.
                ActivityStack.getInstance().add(activity);
                ActivityTracker.this.addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1894, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Destroy removes the activity and sweeps finished entries; it touches neither
                // ActivityStack nor the background flag.
                ActivityTracker.this.removeActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1892, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    return;
                }
                ActivityStack.getInstance().add(activity);
                // Checking the flag first means listeners hear false only on the
                // background-to-foreground transition, not on every resume.
                if (ActivityTracker.getInBackground(ActivityTracker.this)) {
                    ActivityTracker.setInBackground(ActivityTracker.this, false);
                    WeakListenerRegistry.getInstance().notifyListeners(false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1891, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    return;
                }
                ActivityStack.getInstance().add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1893, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a stop of the activity ActivityStack reports as top counts; stopping any
                // other activity leaves the flag alone, and the flag check prevents a second true
                // notification.
                if (activity == ActivityStack.getInstance().getTop() && !ActivityTracker.getInBackground(ActivityTracker.this)) {
                    ActivityTracker.setInBackground(ActivityTracker.this, true);
                    WeakListenerRegistry.getInstance().notifyListeners(true);
                }
            }
        });
    }
}
