/*
 * Singleton that gets a device location and reports it as a MimoLocation through one
 * caller-supplied callback. requestLocation first tries a last known fix from the enabled
 * providers; if there is none, requestUpdates registers up to three listeners, and if none could
 * be registered the callback gets null at once. A listener that receives a fix passes it through
 * notifyLocation to dispatchLocation. That method queues a Runnable with
 * ThreadUtils.runOnMainThread, and the Runnable invokes the stored callback and then unregisters
 * all three listeners. The callback is shared state that each requestLocation call overwrites, so
 * only the latest caller receives a pending update.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Iterator;

import mimo.strings.codec.StringDecoder;

/**
 * Lint's missing-permission warning is suppressed for the whole class; the provider lookups below
 * are preceded by hasPermission checks.
 */
@SuppressLint("MissingPermission")
public final class LocationHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lazily created by getInstance and never replaced afterwards.
     */
    private static LocationHelper instance;
    /**
     * Written by requestLocation and read by the dispatch Runnable through getCallback; it is not
     * reset after a result is delivered.
     */
    private LocationCallback callback;
    /**
     * Fetched once from the app context during construction; getSystemService can return null,
     * which ensureLocationManager retries later.
     */
    private LocationManager locationManager = (LocationManager) SdkEnvironment.getAppContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));

    public interface LocationCallback {
        void onLocationResult(MimoLocation loc);
    }

    /**
     * Re-fetches the manager if the first lookup gave null, and reports whether one is now
     * available; getLastKnownLocation and requestUpdates both give up when it returns false.
     */
    private boolean ensureLocationManager() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1939, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) SdkEnvironment.getAppContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return this.locationManager != null;
    }

    private LocationHelper() {
    }

    // Static entry points used by the listeners and the dispatch task.
    public static void notifyLocation(LocationHelper helper, Location location) {
        if (PatchProxy.proxy(new Object[]{helper, location}, null, changeQuickRedirect, true, 1943, new Class[]{LocationHelper.class, Location.class}, Void.TYPE).isSupported) {
            return;
        }
        helper.dispatchLocation(location);
    }

    /**
     * Called by the dispatch Runnable after the callback has run.
     */
    public static void clearListeners(LocationHelper helper) {
        if (PatchProxy.proxy(new Object[]{helper}, null, changeQuickRedirect, true, 1944, new Class[]{LocationHelper.class}, Void.TYPE).isSupported) {
            return;
        }
        helper.removeAllListeners();
    }

    /**
     * No proxy check; the Runnable calls this at run time, so it sees whatever callback is stored
     * then, not the one stored when the fix arrived.
     */
    public static LocationCallback getCallback(LocationHelper helper) {
        return helper.callback;
    }

    public static LocationHelper getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1934, new Class[0], LocationHelper.class);
        if (proxy.isSupported) {
            return (LocationHelper) proxy.result;
        }
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating a
        // helper.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only onLocationChanged does any work; the status and provider callbacks are empty. This
     * instance is registered only by the first request in requestUpdates.
     */
    private class PrimaryListener implements LocationListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private PrimaryListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1945, new Class[]{Location.class}, Void.TYPE);
            if (proxy.isSupported) {
                return;
            }
            LocationHelper.notifyLocation(LocationHelper.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Same behaviour as PrimaryListener, registered only by the second request in requestUpdates.
     */
    private class SecondaryListener implements LocationListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private SecondaryListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1946, new Class[]{Location.class}, Void.TYPE);
            if (proxy.isSupported) {
                return;
            }
            LocationHelper.notifyLocation(LocationHelper.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Same behaviour again, registered only by the third request in requestUpdates.
     */
    private class TertiaryListener implements LocationListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private TertiaryListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1947, new Class[]{Location.class}, Void.TYPE);
            if (proxy.isSupported) {
                return;
            }
            LocationHelper.notifyLocation(LocationHelper.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Created once per helper and reused across requests, so removeUpdates can unregister each one
     * by identity.
     */
    private final LocationListener primaryListener = new PrimaryListener();
    private final LocationListener secondaryListener = new SecondaryListener();
    private final LocationListener tertiaryListener = new TertiaryListener();

    /**
     * Returns the first non-null last known fix found while walking the enabled providers in the
     * order getProviders(true) lists them, not the newest or most accurate fix. It returns null
     * when there is no manager, when neither permission is held, or when no provider has a fix.
     */
    public MimoLocation getLastKnownLocation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1936, new Class[0], MimoLocation.class);
        if (proxy.isSupported) {
            return (MimoLocation) proxy.result;
        }
        try {
            // The two permission checks are alternatives: holding either one is enough to
            // continue.
            if (!ensureLocationManager() || (!hasPermission(StringDecoder.decode(new byte[]{}, "")) && !hasPermission(StringDecoder.decode(new byte[]{}, "")))) {
                return null;
            }
            Iterator<String> it = this.locationManager.getProviders(true).iterator();
            Location bestLocation = null;
            while (it.hasNext()) {
                Location location = this.locationManager.getLastKnownLocation(it.next());
                if (location != null) {
                    bestLocation = location;
                    break;
                }
            }
            if (bestLocation == null) {
                return null;
            }
            double latitude = bestLocation.getLatitude();
            double longitude = bestLocation.getLongitude();
            return new MimoLocation(latitude, longitude);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The callback is stored before anything else so a later dispatch can find it. A cached fix is
     * reported at once on the calling thread, and so is null when no listener could be registered;
     * otherwise the result arrives later through the dispatch Runnable.
     */
    public void requestLocation(@NonNull LocationCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 1935, new Class[]{LocationCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.callback = callback;
        MimoLocation last = getLastKnownLocation();
        if (last != null) {
            this.callback.onLocationResult(last);
        } else if (!requestUpdates()) {
            this.callback.onLocationResult(null);
        }
    }

    /**
     * Returns true exactly when at least one listener was registered. Trace: requested starts true
     * and is replaced by requestedAny on every path except the one that registers the third
     * listener, where a registration has just been made. Every registration uses a minimum
     * interval of 1000 ms and a minimum distance of 100 m.
     */
    private boolean requestUpdates() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1938, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!ensureLocationManager()) {
            return false;
        }
        boolean requested = true;
        // Removes listeners left by an earlier request first, so a repeated call does not stack
        // registrations.
        removeAllListeners();
        boolean requestedAny = false;
        try {
            if (this.locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{88, 85, 76, 66, 92, 19, 95}, "")) && (hasPermission(StringDecoder.decode(new byte[]{}, "")) || hasPermission(StringDecoder.decode(new byte[]{}, "")))) {
                this.locationManager.requestLocationUpdates(StringDecoder.decode(new byte[]{}, ""), 1000L, 100.0f, this.primaryListener);
                requestedAny = true;
            }
            if (hasPermission(StringDecoder.decode(new byte[]{}, ""))) {
                if (this.locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{}, ""))) {
                    this.locationManager.requestLocationUpdates(StringDecoder.decode(new byte[]{}, ""), 1000L, 100.0f, this.secondaryListener);
                    requestedAny = true;
                }
                if (!this.locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{}, ""))) {
                    // Example: permission held, second provider enabled, third disabled gives
                    // requested = requestedAny = true; with every provider disabled it gives
                    // false.
                    requested = requestedAny;
                } else {
                    this.locationManager.requestLocationUpdates(StringDecoder.decode(new byte[]{}, ""), 1000L, 100.0f, this.tertiaryListener);
                }
            } else {
                // Without this permission neither the second nor the third request is tried, so
                // the result depends only on the first registration.
                requested = requestedAny;
            }
            return requested;
        } catch (Exception e) {
            return false;
        }
    }

    private void removeAllListeners() {
        // Nothing to remove when the manager was never obtained.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1940, new Class[0], Void.TYPE).isSupported || this.locationManager == null) {
            return;
        }
        removeListener(this.primaryListener);
        removeListener(this.secondaryListener);
        removeListener(this.tertiaryListener);
    }

    private void removeListener(LocationListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 1941, new Class[]{LocationListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A failing removal is swallowed so the remaining listeners are still removed.
        try {
            if (this.locationManager != null && listener != null) {
                this.locationManager.removeUpdates(listener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null location reaches the callback as a null result. Otherwise only latitude and longitude
     * are copied into a MimoLocation, and the rest of the Location is dropped.
     */
    private void dispatchLocation(final Location location) {
        if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1937, new Class[]{Location.class}, Void.TYPE).isSupported) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1948, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (LocationHelper.getCallback(LocationHelper.this) != null) {
                    if (location == null) {
                        LocationHelper.getCallback(LocationHelper.this).onLocationResult(null);
                    } else {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        LocationHelper.getCallback(LocationHelper.this).onLocationResult(new MimoLocation(latitude, longitude));
                    }
                }
                // Runs whether or not a callback is set, so the helper stops receiving updates
                // once this Runnable has run.
                LocationHelper.clearListeners(LocationHelper.this);
            }
        });
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for the given permission in the app
     * context.
     */
    private boolean hasPermission(String permission) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{permission}, this, changeQuickRedirect, false, 1942, new Class[]{String.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : ContextCompat.checkSelfPermission(SdkEnvironment.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
