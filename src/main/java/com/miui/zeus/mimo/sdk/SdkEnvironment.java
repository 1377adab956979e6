/*
 * Holds process-wide SDK state: the application context, a random instance id, a main-thread
 * Handler and a lazily started background Handler. init records the context and id once and starts
 * SdkInitializer. getWorkHandler reads the stored context to name its thread, so init must run
 * before it.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.UUID;

import mimo.strings.codec.StringDecoder;

public final class SdkEnvironment {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static Context appContext;
    private static Handler workHandler;
    private static String instanceId;
    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void init(@NonNull Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2597, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the first context is kept, reduced to its application context. Later calls with
        // other contexts leave it unchanged, and the instance id is kept the same way once set.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = UUID.randomUUID().toString();
        }
        // Runs on every init call, not only the first; the cast relies on the stored application
        // context being an Application.
        SdkInitializer.init((Application) appContext);
    }

    public static Handler getWorkHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2598, new Class[0], Handler.class);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        // Double-checked locking, so concurrent first callers start only one HandlerThread.
        // getLooper blocks until the started thread has its Looper.
        if (workHandler == null) {
            synchronized (SdkEnvironment.class) {
                if (workHandler == null) {
                    HandlerThread thread = new HandlerThread(
                            StringDecoder.decode(new byte[]{}, "") +
                                    appContext.getPackageName());
                    if (!thread.isAlive()) {
                        thread.start();
                    }
                    workHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static String getInstanceId() {
        return instanceId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private SdkEnvironment() {
    }
}
