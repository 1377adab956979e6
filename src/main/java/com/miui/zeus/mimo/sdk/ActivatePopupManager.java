/*
 * Queues activation popups for ads and shows them one at a time from a background loop. queuePopup
 * stores an ActivatePopupInfo in popupInfoById and schedules a delayed MSG_FLUSH_POPUPS on a
 * main-looper handler. The handler calls dispatchPendingPopups, which moves the pending map into
 * ActivatePopupQueue and starts runPopupLoop on ThreadPools.BACKGROUND_EXECUTOR. That loop drops
 * entries whose target is no longer available, waits out the show interval and for a focused
 * activity, then posts showPopup to the main thread and holds until the dialog's onDismiss clears
 * paused. The flags running, paused and dismissed are shared between the loop, the dialog
 * callbacks and new arrivals, while cachePendingAd and takePendingAd separately keep one
 * BaseAdInfo per package name.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.action.RemoteInstallProxy;
import com.miui.zeus.mimo.sdk.activate.ActivatePopupInfo;
import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo.strings.codec.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its one instance is built by SingletonHolder, and the private constructor keeps any other
 * instance from being made.
 */
public final class ActivatePopupManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JVM initializes this holder class only when it is first used, so INSTANCE is created on
     * the first getInstance call and then reused for every later call.
     */
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final ActivatePopupManager INSTANCE = new ActivatePopupManager();

        public static ActivatePopupManager getInstance() {
            return INSTANCE;
        }

        private SingletonHolder() {
        }
    }

    /**
     * Handles messages on the looper it is given, which the manager's constructor sets to the main
     * looper. It holds the manager only weakly, so a queued message reaches the manager only while
     * something else still references it.
     */
    public static class PopupHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        private WeakReference<ActivatePopupManager> managerRef;

        public PopupHandler(@NonNull Looper looper, ActivatePopupManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler stops here when PatchProxy reports a result or when it was built without
            // a reference.
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 169, new Class[]{Message.class}, Void.TYPE).isSupported || managerRef == null) {
                return;
            }
            ActivatePopupManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Only MSG_FLUSH_POPUPS is acted on, and any other what value is ignored.
            switch (msg.what) {
                case MSG_FLUSH_POPUPS:
                    ActivatePopupManager.onPopupMessage(manager);
                    break;
            }
        }
    }

    /**
     * Callbacks around one runPopupLoop task. onStart runs first, before the running check.
     * onFinish runs either right away when another loop is already active, or after the queue has
     * been drained.
     */
    public interface PopupLoopListener {
        void onFinish();

        void onStart();
    }

    /**
     * queuePopup removes this message and sends it again, so several calls close together lead to
     * a single flush.
     */
    private static final int MSG_FLUSH_POPUPS = 1001;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Serves both as the debounce delay for the flush message and as the polling sleep while the
     * loop is paused or waiting for a focused activity.
     */
    private static final long RETRY_DELAY_MS = 300;

    /**
     * Holds the last ad cached for each package name. cachePendingAd overwrites an earlier entry
     * and takePendingAd removes it.
     */
    private final Map<String, BaseAdInfo> adInfoByPackage;
    /**
     * Pending popups keyed by id, guarded by synchronizing on this map itself. queuePopup fills it
     * and the onStart in dispatchPendingPopups drains it, and an info with an id already present
     * replaces the older one.
     */
    private final Map<Long, ActivatePopupInfo> popupInfoById;
    private final PopupHandler handler;
    /**
     * True while a loop task is draining ActivatePopupQueue. A second task that sees it set
     * returns after calling its listener instead of starting another loop.
     */
    private boolean running;
    // Set while a popup is being shown; the loop waits until it is closed.
    private volatile boolean paused;
    // Set when new popups were queued, so the loop drops the popup it is waiting to show.
    private volatile boolean dismissed;
    /**
     * The dialog now on screen. showPopup replaces it, and dismissPopupDialog or the dialog's
     * onDismiss clear it.
     */
    private ActivatePopupDialog currentPopup;
    /**
     * Used only by reportActivation for remote activation, and built from the application context.
     */
    private RemoteInstallProxy installProxy;

    /**
     * Because the handler is bound to the main looper, handleMessage and the call chain into
     * runPopupLoop start on the main thread, although the loop itself runs on a background
     * executor.
     */
    private ActivatePopupManager() {
        adInfoByPackage = new HashMap<>();
        popupInfoById = new HashMap<>();
        handler = new PopupHandler(Looper.getMainLooper(), this);
        installProxy = new RemoteInstallProxy(SdkEnvironment.getAppContext());
    }

    public static ActivatePopupManager getInstance() {
        // Every method here opens the same way: PatchProxy.proxy gets the arguments, receiver, an
        // index and the signature, and when the result reports isSupported the method returns that
        // result, or simply returns, instead of running its own body.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 139,
                new Class[0], ActivatePopupManager.class);
        if (patchProxyResult.isSupported) {
            return (ActivatePopupManager) patchProxyResult.result;
        }
        return SingletonHolder.getInstance();
    }

    /**
     * Ignores a null ad and an ad whose package name is null or empty. Otherwise it stores the ad
     * under its package name, replacing any ad cached earlier for that package.
     */
    public void cachePendingAd(BaseAdInfo adInfo) {
        if (PatchProxy.proxy(new Object[] { adInfo }, this, changeQuickRedirect, false, 141,
                new Class[] { BaseAdInfo.class }, Void.TYPE).isSupported)
            return;
        if (adInfo == null) {
            return;
        }
        String pkg = adInfo.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        adInfoByPackage.put(pkg, adInfo);
    }

    /**
     * Removes and returns the cached ad, so each cached ad is handed out at most once. Returns
     * null when nothing is cached for the package.
     */
    public BaseAdInfo takePendingAd(String packageName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { packageName },
                this, changeQuickRedirect, false, 142, new Class[] { String.class },
                BaseAdInfo.class);
        if (patchProxyResult.isSupported)
            return (BaseAdInfo) patchProxyResult.result;
        return adInfoByPackage.remove(packageName);
    }

    /**
     * Only ads whose isPopupActivate is true are queued, and ts is passed to
     * ActivatePopupInfo.create along with the ad.
     */
    public void queuePopup(BaseAdInfo info, long ts) {
        if (PatchProxy.proxy(new Object[] { info, ts }, this, changeQuickRedirect, false, 143,
                new Class[] { BaseAdInfo.class, Long.TYPE }, Void.TYPE).isSupported) {
            return;
        }
        if (info == null || !info.isPopupActivate()) {
            return;
        }
        ActivatePopupInfo activateInfo = ActivatePopupInfo.create(info, ts);
        synchronized (popupInfoById) {
            popupInfoById.put(activateInfo.getId(), activateInfo);
        }
        // Removing before resending pushes the flush back on each call: three calls 100 ms apart
        // produce one flush 300 ms after the last call.
        handler.removeMessages(MSG_FLUSH_POPUPS);
        handler.sendEmptyMessageDelayed(MSG_FLUSH_POPUPS, RETRY_DELAY_MS);
    }

    /**
     * Starts a loop whose onStart moves the whole pending batch into ActivatePopupQueue before the
     * loop checks whether another loop is already running.
     */
    private void dispatchPendingPopups() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 144,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        runPopupLoop(new PopupLoopListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 160,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Null values are skipped, and the map is copied and cleared under one lock. A
                // popup queued at the same moment therefore lands either in this batch or in the
                // map for the next flush, never in both.
                List<ActivatePopupInfo> queued = new ArrayList<>();
                synchronized (popupInfoById) {
                    for (Map.Entry<Long, ActivatePopupInfo> entry : popupInfoById.entrySet()) {
                        ActivatePopupInfo info = entry.getValue();
                        if (info == null) {
                            continue;
                        }
                        queued.add(info);
                    }
                    popupInfoById.clear();
                }
                // A non-empty batch sets dismissed, so a loop already waiting for a focused
                // activity stops waiting and picks the queue head again.
                dismissed = !queued.isEmpty();
                ActivatePopupQueue.addAll(queued, true);
            }

            // Nothing happens when this loop finishes.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Runs a loop with no listener, so it only drains what is already in ActivatePopupQueue and
     * adds nothing new.
     */
    public void startPopupLoop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 140,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        runPopupLoop(null);
    }

    /**
     * Hands the work to ThreadPools.BACKGROUND_EXECUTOR, so the sleeps and waits below never block
     * the caller's thread.
     */
    public void runPopupLoop(PopupLoopListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 145,
                new Class[]{PopupLoopListener.class}, Void.TYPE).isSupported) {
            return;
        }
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 161,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // onStart runs before the running check so a new batch still reaches the queue
                // when another loop is already active; that loop then picks the entries up on its
                // next peek.
                if (listener != null) {
                    listener.onStart();
                }
                if (running) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                running = true;
                // The loop ends only when the queue is empty. While a popup is shown, paused stays
                // set and each pass just sleeps 300 ms and checks again.
                while (!ActivatePopupQueue.isEmpty()) {
                    if (paused) {
                        try {
                            Thread.sleep(RETRY_DELAY_MS);
                        } catch (Exception exception) {
                            Logger.error(TAG, exception.getMessage());
                        }
                        continue;
                    }
                    // The head is only peeked, not removed: it leaves the queue in onShow or when
                    // its target is found unavailable. A null head is removed so the loop can move
                    // on.
                    final ActivatePopupInfo info = ActivatePopupQueue.peek();
                    if (info == null) {
                        ActivatePopupQueue.removeHead();
                        continue;
                    }
                    long now = System.currentTimeMillis();
                    // checkTargetAvailable is false once the popup's valid duration has passed or
                    // its launch target cannot be launched, and such an entry is dropped.
                    if (!checkTargetAvailable(ActivatePopupManager.this, info, now)) {
                        ActivatePopupQueue.remove(info);
                        continue;
                    }
                    // Keep the minimum interval since the last popup was shown.
                    long remainInterval = info.getShowInterval() - (now - ActivatePopupQueue.getLastShowTime());
                    if (remainInterval > 0) {
                        // Validity is checked for the moment the wait would end, so an entry that
                        // would expire during the sleep is dropped now instead of waited for.
                        if (!checkTargetAvailable(ActivatePopupManager.this, info, now + remainInterval)) {
                            ActivatePopupQueue.remove(info);
                            continue;
                        }
                        try {
                            Thread.sleep(remainInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Polls every 300 ms until there is a current activity that has window focus
                    // and canShowPopup allows the popup. The wait is cut short when dismissed is
                    // set.
                    while (!dismissed) {
                        Activity activity = ActivityStack.getInstance().getCurrentActivity();
                        if (activity == null || !activity.hasWindowFocus() || !canShowPopup(ActivatePopupManager.this, info)) {
                            try {
                                Thread.sleep(RETRY_DELAY_MS);
                            } catch (InterruptedException exception) {
                                Logger.error(TAG, exception.getMessage());
                            }
                        } else {
                            break;
                        }
                    }
                    // The entry stays in the queue. The flag is reset and the next pass peeks
                    // again, which may return a newly added head.
                    if (dismissed) {
                        dismissed = false;
                        continue;
                    }
                    // Checked again with the current time because the focus wait may have lasted
                    // past the popup's validity.
                    if (!checkTargetAvailable(ActivatePopupManager.this, info, System.currentTimeMillis())) {
                        ActivatePopupQueue.remove(info);
                        continue;
                    }
                    // paused is set before posting so the next pass sleeps instead of showing the
                    // same head again while onShow has not yet removed it. onDismiss clears it.
                    paused = true;
                    ThreadUtils.runOnMainThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 162, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // The style comes from ActivatePopupStyleType.typeOf on the info's
                            // style value, and the timestamp is taken on the main thread.
                            requestShowPopup(ActivatePopupManager.this, info, ActivatePopupStyleType.typeOf(info.getStyle()), System.currentTimeMillis());
                        }
                    });
                }
                // Cleared only after the queue is empty, so a runPopupLoop call that arrives
                // before this point only adds its batch and lets this loop show it.
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Runs on the main thread through requestShowPopup. It records an event whose detail depends
     * on whether the current activity matches the trigger activity, replaces any open dialog with
     * one created from the style, and wires its callbacks back into the loop.
     */
    private void showPopup(@NonNull final ActivatePopupInfo info, @NonNull final ActivatePopupStyleType style, final long ts) {
        if (PatchProxy.proxy(new Object[] { info, style, ts }, this, changeQuickRedirect, false, 146, new Class[] { ActivatePopupInfo.class, ActivatePopupStyleType.class, Long.TYPE }, Void.TYPE).isSupported) {
            return;
        }
        AdEventTracker.track(info.getTrackId(), info.getAdConfig(), StringDecoder.decode(new byte[] {
                    }, ""),
                isCurrentActivityTarget(info)
                        ? StringDecoder.decode(new byte[] {
                        }, "")
                        : StringDecoder.decode(new byte[] {
                        }, ""),
                ts, "");
        // Closing the previous dialog first means currentPopup never refers to more than one open
        // dialog.
        dismissPopupDialog();
        currentPopup = style.create();
        currentPopup.show(info, new ActivatePopupDialog.ActivatePopupListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActivateClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 164, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                AdEventTracker.track(info.getTrackId(), info.getAdConfig(), StringDecoder.decode(new byte[] {
                        }, ""),
                        StringDecoder.decode(new byte[] {
                        }, ""), ts, "");
                dismissPopup(ActivatePopupManager.this);
                performActivation(ActivatePopupManager.this, info);
            }

            @Override
            public void onCloseClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 163, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dismissPopup(ActivatePopupManager.this);
            }

            @Override
            public void onShow() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 165, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The recorded detail depends on whether the style is POPUP_A or any other style.
                AdEventTracker.track(info.getTrackId(), info.getAdConfig(), StringDecoder.decode(new byte[] {
                        }, ""),
                        style == ActivatePopupStyleType.POPUP_A
                                ? StringDecoder.decode(new byte[] {
                                }, "")
                                : StringDecoder.decode(new byte[] {
                                }, ""),
                        ts, "");
                ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 167, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Done off the main thread. Storing now plus cooldown as the last show
                        // time means that a cooldown of 10000 makes the loop's interval count from
                        // 10 s in the future.
                        ActivatePopupQueue.remove(info);
                        ActivatePopupQueue.setLastShowTime(System.currentTimeMillis() + info.getCooldown());
                    }
                });
            }

            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 166, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Clearing paused lets the background loop go on to the next queue entry.
                paused = false;
                currentPopup = null;
                AdEventTracker.track(info.getTrackId(), info.getAdConfig(), StringDecoder.decode(new byte[] {
                        }, ""),
                        StringDecoder.decode(new byte[] {
                        }, ""), ts, "");
                ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 168, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // keep the cooldown set when the popup was shown
                        ActivatePopupQueue.setLastShowTime(Math.max(ActivatePopupQueue.getLastShowTime(), System.currentTimeMillis()));
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no dialog is held.
     */
    private void dismissPopupDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 147,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentPopup != null) {
            currentPopup.dismiss();
            currentPopup = null;
        }
    }

    /**
     * For remote activation it records the attempt, calls installProxy.activate, records success
     * or failure, and launches the target directly if activation failed. Other popups launch the
     * target directly. Any Throwable is logged and does not propagate.
     */
    private void reportActivation(@NonNull ActivatePopupInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 148, new Class[]{ActivatePopupInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            String packageName = info.getPackageName();
            if (info.isRemoteActivate()) {
                AdEventTracker.track(info.getTrackId(), info.getAdConfig(), StringDecoder.decode(new byte[] {
                        }, ""),
                        null, System.currentTimeMillis(), null);
                boolean success = installProxy.activate(info.getActivateData(), info.getLaunchTarget(), packageName);
                AdEventTracker.track(info.getTrackId(), info.getAdConfig(),
                        success ? StringDecoder.decode(new byte[] {
                                }, "")
                                : StringDecoder.decode(new byte[] {
                                }, ""),
                        null, System.currentTimeMillis(), null);
                if (!success) {
                    launchTarget(info.getPackageName(), info.getLaunchTarget());
                }
            } else {
                launchTarget(info.getPackageName(), info.getLaunchTarget());
            }
        } catch (Throwable th) {
            Logger.error(TAG, StringDecoder.decode(new byte[] {
                    }, ""), th);
        }
    }

    /**
     * Logs the package name, then asks the provider from ProviderFactory to launch the package and
     * class using the application context.
     */
    private void launchTarget(String packageName, String clazz) {
        if (PatchProxy.proxy(new Object[]{packageName, clazz}, this, changeQuickRedirect, false, 149, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[] {
                }, ""), packageName);
        ProviderFactory.getProvider().launch(SdkEnvironment.getAppContext(), packageName, clazz);
    }

    /**
     * Any non-zero show scope allows the popup over any activity. Scope 0 requires the current
     * activity to be the trigger activity.
     */
    private boolean isPopupAllowed(@NonNull ActivatePopupInfo info) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 150, new Class[]{ActivatePopupInfo.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return info.getShowScope() != 0 || isCurrentActivityTarget(info);
    }

    /**
     * Returns false once the valid duration has elapsed. Otherwise the result depends only on
     * whether AndroidUtils.canLaunch accepts the launch target.
     */
    private boolean isTargetAvailable(@NonNull ActivatePopupInfo info, long ts) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{info, ts}, this, changeQuickRedirect, false, 151, new Class[]{ActivatePopupInfo.class, Long.TYPE}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (isDelayElapsed(info, ts)) {
            return false;
        }
        return AndroidUtils.canLaunch(SdkEnvironment.getAppContext(), info.getLaunchTarget());
    }

    /**
     * The comparison is inclusive: with a createTime of 1000 and a validDuration of 60000, this
     * returns true from ts 61000 on.
     */
    private boolean isDelayElapsed(@NonNull ActivatePopupInfo info, long ts) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { info, ts }, this, changeQuickRedirect, false, 152, new Class[] { ActivatePopupInfo.class, Long.TYPE }, Boolean.TYPE);
        return patchProxyResult.isSupported ? (boolean) patchProxyResult.result : ts - info.getCreateTime() >= info.getValidDuration();
    }

    /**
     * Returns false when there is no current activity. Otherwise it compares the trigger activity
     * with the activity's fully qualified class name.
     */
    private boolean isCurrentActivityTarget(@NonNull ActivatePopupInfo info) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { info }, this, changeQuickRedirect, false, 153, new Class[] { ActivatePopupInfo.class }, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        return TextUtils.equals(info.getTriggerActivity(), activity.getClass().getName());
    }

    /**
     * These static entry points take the manager as an argument. The handler and the anonymous
     * classes above call them to reach the private methods.
     */
    public static void onPopupMessage(ActivatePopupManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, null, changeQuickRedirect, true, 159, new Class[]{ActivatePopupManager.class}, Void.TYPE).isSupported) {
            return;
        }
        manager.dispatchPendingPopups();
    }

    /**
     * Returns the live map itself, and code that touches it should synchronize on it the same way
     * queuePopup does.
     */
    public static Map getPendingPopups(ActivatePopupManager manager) {
        return manager.popupInfoById;
    }

    public static void performActivation(ActivatePopupManager manager, ActivatePopupInfo info) {
        if (PatchProxy.proxy(new Object[] { manager, info }, null, changeQuickRedirect, true, 158, new Class[] { ActivatePopupManager.class, ActivatePopupInfo.class }, Void.TYPE).isSupported) {
            return;
        }
        manager.reportActivation(info);
    }

    public static void dismissPopup(ActivatePopupManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, null, changeQuickRedirect, true, 157, new Class[]{ActivatePopupManager.class}, Void.TYPE).isSupported) {
            return;
        }
        manager.dismissPopupDialog();
    }

    public static void requestShowPopup(ActivatePopupManager manager, ActivatePopupInfo info, ActivatePopupStyleType style, long ts) {
        if (PatchProxy.proxy(new Object[] { manager, info, style, ts }, null, changeQuickRedirect, true, 156, new Class[] { ActivatePopupManager.class, ActivatePopupInfo.class, ActivatePopupStyleType.class, Long.TYPE }, Void.TYPE).isSupported) {
            return;
        }
        manager.showPopup(info, style, ts);
    }

    public static String getTag() { return TAG; }

    /**
     * These flags are read without locking, so the value may change right after it is returned.
     */
    public static boolean isPaused(ActivatePopupManager manager) { return manager.paused; }

    public static boolean isDismissed(ActivatePopupManager manager) { return manager.dismissed; }

    public static boolean isRunning(ActivatePopupManager manager) { return manager.running; }

    /**
     * Delegates to isPopupAllowed, which the focus wait in runPopupLoop checks on every pass.
     */
    public static boolean canShowPopup(ActivatePopupManager manager, ActivatePopupInfo info) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{manager, info}, null, changeQuickRedirect, true, 155, new Class[]{ActivatePopupManager.class, ActivatePopupInfo.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return manager.isPopupAllowed(info);
    }

    /**
     * Delegates to isTargetAvailable. runPopupLoop calls it with the current time and again with
     * the time its interval wait would end.
     */
    public static boolean checkTargetAvailable(ActivatePopupManager manager, ActivatePopupInfo info, long ts) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { manager, info, Long.valueOf(ts) }, null, changeQuickRedirect, true, 154, new Class[] { ActivatePopupManager.class, ActivatePopupInfo.class, Long.TYPE }, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return manager.isTargetAvailable(info, ts);
    }

    /**
     * Setters write the field directly and return the value written, with no other effect;
     * replacing currentPopup here does not dismiss the dialog it held.
     */
    public static ActivatePopupDialog setCurrentPopup(ActivatePopupManager manager, ActivatePopupDialog popup) {
        manager.currentPopup = popup;
        return popup;
    }

    /**
     * Setting true makes a loop that is waiting for focus give up its current entry and peek the
     * queue again.
     */
    public static boolean setDismissed(ActivatePopupManager manager, boolean dismissed) {
        manager.dismissed = dismissed;
        return dismissed;
    }

    /**
     * Setting true holds the loop in its 300 ms sleep until something sets it false again.
     */
    public static boolean setPaused(ActivatePopupManager manager, boolean paused) {
        manager.paused = paused;
        return paused;
    }

    /**
     * While this is true, later runPopupLoop tasks return right after calling their listener.
     */
    public static boolean setRunning(ActivatePopupManager manager, boolean running) {
        manager.running = running;
        return running;
    }
}
