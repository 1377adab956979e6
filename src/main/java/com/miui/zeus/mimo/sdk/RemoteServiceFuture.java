/*
 * Wraps one call to a bound Android service as a FutureTask, so that a worker thread can block
 * until the answer arrives. connectWithTimeout first checks a static cache keyed by interface
 * class. On a miss it binds, and onServiceConnected passes the work to an executor. That task
 * turns the binder into the interface through reflection, runs the subclass's queryResult,
 * completes the future with set and unbinds. Failures go to the optional ServiceCallback and the
 * caller gets null; the setters return this so configuration can be chained before connecting.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mimo.strings.codec.StringDecoder;

public abstract class RemoteServiceFuture<T, S extends IInterface> extends FutureTask<T>
        implements ServiceConnection {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Shared by every instance and keyed by interface class; writes come from executor threads,
     * removals from binder death notifications, and reads from caller threads, hence the
     * concurrent map.
     */
    private static final Map<Class, IInterface> INSTANCE_CACHE = new ConcurrentHashMap<>();

    private Context context;
    private Class<S> serviceClass;
    private boolean cacheEnabled;
    private ServiceCallback callback;
    /**
     * Zero or negative unbinds right away on the executor thread; a positive value posts the
     * unbind to the main handler after that many milliseconds.
     */
    private int delayMillis;

    private S service;
    private T result;

    /**
     * Reset by each connect so that buildResult can log the elapsed milliseconds for both the
     * cached path and the bound path.
     */
    private long startTime;

    public RemoteServiceFuture(Context context, Class<S> serviceClass) {
        // The task itself never runs; the result is delivered through set().
        super(() -> {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
        });
        this.context = context;
        this.serviceClass = serviceClass;
        String packageName = serviceClass.getPackage().toString();
        Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") + packageName + serviceClass);
    }

    public RemoteServiceFuture setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public RemoteServiceFuture setCallback(ServiceCallback callback) {
        this.callback = callback;
        return this;
    }

    public RemoteServiceFuture setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    /**
     * Runs on the executor thread after a fresh bind, but on the caller's thread when a cached
     * interface is reused; any exception it throws is caught by buildResult and becomes a null
     * result.
     */
    public abstract T queryResult(S service) throws RemoteException;

    // Converts the binder into the service interface through the stub class found by reflection.
    private boolean initService(IBinder service) {
        try {
            Logger.debug(LOG_TAG, serviceClass.getCanonicalName());
            // The companion class name is the canonical name plus a suffix, and its static
            // one-argument IBinder method is invoked below, so S must have such a companion or the
            // catch reports a bind error.
            Class<?> clazz = Class.forName(serviceClass.getCanonicalName() + StringDecoder.decode(new byte[]{}, ""));

            this.service = (S) clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), IBinder.class)
                    .invoke(null, service);
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass
                    + StringDecoder.decode(new byte[]{}, "") + service
                    + StringDecoder.decode(new byte[]{}, ""));
            // Runs only after conversion succeeds; if linkToDeath throws because the binder is
            // already dead, the catch reports it through onBindError and initService returns
            // false.
            cacheService(service);
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass, e);
            if (callback != null) {
                callback.onBindError(e);
            }
        }
        return false;
    }

    private void cacheService(IBinder service) throws RemoteException {
        if (cacheEnabled) {
            service.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode(new byte[]{}, ""));
                    sb.append(RemoteServiceFuture.this.serviceClass);
                    sb.append(StringDecoder.decode(new byte[]{}, ""));
                    sb.append(RemoteServiceFuture.this.service);
                    sb.append(StringDecoder.decode(new byte[]{}, ""));
                    Logger.warn(StringDecoder.decode(new byte[]{}, ""), sb.toString());
                    // Dropping the entry makes the next connect for this class bind again instead
                    // of reusing a dead proxy.
                    INSTANCE_CACHE.remove(RemoteServiceFuture.this.serviceClass);
                }
            }, 0);
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass
                    + StringDecoder.decode(new byte[]{}, "") + this.service
                    + StringDecoder.decode(new byte[]{}, ""));
            // A later successful connect for the same class replaces the earlier entry.
            INSTANCE_CACHE.put(serviceClass, this.service);
        }
    }

    private S getCachedService() {
        if (cacheEnabled) {
            IInterface s = INSTANCE_CACHE.get(serviceClass);
            if (s != null) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass
                        + StringDecoder.decode(new byte[]{}, "") + s
                        + StringDecoder.decode(new byte[]{}, ""));
                return (S) s;
            }
        }
        return null;
    }

    public T connect(Intent intent) {
        return connectWithTimeout(intent, 0);
    }

    public T connectWithTimeout(Intent intent, long millis) {
        // ServiceConnection callbacks arrive on the main thread, so a blocking get() there could
        // never be completed; the call is refused instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        startTime = System.currentTimeMillis();
        // On a hit, binding is skipped entirely and the query runs synchronously on this thread.
        this.service = getCachedService();
        if (service == null) {
            if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                try {
                    // connect() passes 0, so it waits with no limit.
                    if (millis <= 0) {
                        return get();
                    }
                    return get(millis, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass
                            + StringDecoder.decode(new byte[]{}, ""), e);
                    if (callback != null) {
                        callback.onTimeout();
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass, e);
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            } else {
                // bindService returned false, so no connection callback will follow and nothing
                // needs unbinding.
                Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass);
                if (callback != null) {
                    callback.onBindRejected();
                }
            }
        } else {
            return buildResult(service);
        }
        return null;
    }

    private T buildResult(S service) {
        T result = null;
        try {
            result = queryResult(service);
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass, e);
            if (callback != null) {
                callback.onError(e);
            }
        }
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + serviceClass
                + StringDecoder.decode(new byte[]{}, "")
                + (System.currentTimeMillis() - startTime) + StringDecoder.decode(new byte[]{}, ""));
        return result;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        Task task = new Task(LOG_TAG, StringDecoder.decode(new byte[]{}, "")) {
            @Override
            public void execute() {
                // set(null) releases the waiting get() at once with null, rather than leaving the
                // caller blocked until its timeout.
                if (!initService(service)) {
                    set(null);
                    // Unbinding follows both outcomes because each future serves exactly one
                    // query.
                    disconnectService();
                    return;
                }
                T result = buildResult(RemoteServiceFuture.this.service);
                RemoteServiceFuture.this.result = result;
                set(result);
                disconnectService();
            }
        };
        // Moved off the main thread because queryResult makes blocking binder calls.
        ExecutorHolder.executor.execute(task);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * True only after an instance with caching enabled connected successfully for that class and
     * its binder has not died since.
     */
    public static boolean isCached(Class clazz) {
        return INSTANCE_CACHE.containsKey(clazz);
    }

    private void disconnectService() {
        Task task = new Task(LOG_TAG, StringDecoder.decode(new byte[]{}, "")) {
            @Override
            public void execute() {
                context.unbindService(RemoteServiceFuture.this);
                Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                        + serviceClass + StringDecoder.decode(new byte[]{}, "") + service
                        + StringDecoder.decode(new byte[]{}, ""));
            }
        };
        // For example, 3000 keeps the binding for three more seconds after the result is
        // delivered.
        if (delayMillis > 0) {
            MainHandler.get().postDelayed(task, delayMillis);
        } else {
            task.run();
        }
    }

    /**
     * onBindRejected fires when bindService returns false, onBindError when conversion or death
     * linking fails, onTimeout when the timed wait expires, and onError for other wait failures or
     * a failing queryResult.
     */
    public interface ServiceCallback {
        void onTimeout();

        void onError(Throwable error);

        void onBindError(Throwable error);

        void onBindRejected();
    }
}
