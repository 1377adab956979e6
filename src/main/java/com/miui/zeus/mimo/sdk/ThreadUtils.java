/*
 * Shared executors created at class load, plus a helper that runs a Runnable on the main thread.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ThreadUtils(){
    }

    /**
     * A cached pool, a one-thread executor running tasks in submission order, and a one-thread
     * scheduler.
     */
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    public static final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    public static void runOnMainThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 2715, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }

        if(runnable == null)
            return;
        // A null runnable is ignored; on the main thread it runs at once, before this returns,
        // otherwise it is posted to the main handler and runs later.
        if(AndroidUtils.isMainThread()) {
            runnable.run();
        } else
            SdkEnvironment.getMainHandler().post(runnable);
    }
}
