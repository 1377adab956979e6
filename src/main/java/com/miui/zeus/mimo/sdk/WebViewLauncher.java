/*
 * Opens WebViewActivity either for a plain URL or for an ad's landing page. Both public entry
 * points check their input, log, and delegate to startWebViewActivity, returning true only when
 * the start returned without throwing. For a landing page, the ad info and the optional download
 * listener are not placed in the Intent. They are stored in AdInfoCache and
 * DownloadListenerRegistry under caller-supplied keys, and only the keys travel as extras.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo.strings.codec.StringDecoder;

public final class WebViewLauncher {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Returns false for a null context or an empty URL (TextUtils.isEmpty covers both null and
     * ""), and also when starting the activity throws, which is logged as an error.
     */
    public static boolean openUrl(Context context, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 2760, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (context != null) {
                if (!TextUtils.isEmpty(url)) {
                    Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    startWebViewActivity(context, url, null, null, null, null);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
        return false;
    }

    /**
     * The landing page URL is only checked for being non-empty; it is not put into the Intent,
     * because url is passed as null and the ad is handed over through adKey instead. With an empty
     * adKey the call still returns true but adds no ad extra.
     */
    public static boolean openLandingPage(Context context, String adKey, BaseAdInfo adInfo, String listenerKey, BaseMimoDownloadListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, adKey, adInfo, listenerKey, listener}, null, changeQuickRedirect, true, 2761, new Class[]{Context.class, String.class, BaseAdInfo.class, String.class, BaseMimoDownloadListener.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context != null && adInfo != null) {
            try {
                if (!TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                    Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    startWebViewActivity(context, null, adKey, adInfo, listenerKey, listener);
                    return true;
                }
            } catch (Exception e) {
                Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
            return false;
        }
        return false;
    }

    private static void startWebViewActivity(Context context, String url, String adKey, BaseAdInfo adInfo, String listenerKey, BaseMimoDownloadListener listener) {
        // A null context makes this return silently, without throwing.
        if (PatchProxy.proxy(new Object[]{context, url, adKey, adInfo, listenerKey, listener}, null, changeQuickRedirect, true, 2762, new Class[]{Context.class, String.class, String.class, BaseAdInfo.class, String.class, BaseMimoDownloadListener.class}, Void.TYPE).isSupported || context == null) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
        }
        // The ad info is cached and its key added as an extra only when both the key and the info
        // are present.
        if (!TextUtils.isEmpty(adKey) && adInfo != null) {
            AdInfoCache.put(adKey, adInfo);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adKey);
        }
        // The listener is registered and its key added only when both are present, so a null
        // listener adds nothing.
        if (!TextUtils.isEmpty(listenerKey) && listener != null) {
            DownloadListenerRegistry.getInstance().registerListener(listenerKey, listener);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), listenerKey);
        }
        // Added to every Intent, for both the URL case and the landing-page case.
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context; setFlags is safe here because no flags
        // were set earlier.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
