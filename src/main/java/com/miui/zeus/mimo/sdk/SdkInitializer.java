/*
 * On app start, applies the stored debug flag to MimoSdkInitHolder, then registers a broadcast
 * receiver for four action strings on a background thread. The action strings come from
 * NativeUtils.a called on decoded strings, two with a true argument and two with false. When a
 * matching broadcast arrives, actions built with false clear the flag and actions built with true
 * set it. In both cases the receiver saves the value with FlagPreferences, applies it to
 * MimoSdkInitHolder at once and logs a message. A static initialized flag skips registration on
 * later calls.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.jni.NativeUtils;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import mimo.strings.codec.StringDecoder;

public class SdkInitializer implements AppInitializer {
    /**
     * Static, so the check holds across SdkInitializer instances; it is set on the background
     * thread just before the receiver is registered.
     */
    private static boolean initialized = false;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String SECOND_VALUE = StringDecoder.decode(new byte[]{}, "");
    private static final String THIRD_VALUE = StringDecoder.decode(new byte[]{}, "");
    private static final String FOURTH_VALUE = StringDecoder.decode(new byte[]{}, "");
    private static final String FIFTH_VALUE = StringDecoder.decode(new byte[]{}, "");
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void initialize(final Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, 2469, new Class[]{Application.class}, Void.TYPE).isSupported) {
            return;
        }
        // Runs on the calling thread, so the holder reflects the stored setting before the
        // background registration starts.
        MimoSdkInitHolder.setDebugOnSetting(FlagPreferences.isFlagSet());
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2470, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (!initialized) {
                    initialized = true;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), true));
                    intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), false));
                    intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), true));
                    intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), false));
                    // From API 33 a receiver registered at runtime must state whether it is
                    // exported; RECEIVER_EXPORTED lets broadcasts from other apps reach it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Registered on the Application, so it stays tied to the application
                        // context, not to any Activity.
                        application.registerReceiver(new DebugSettingReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
                    } else {
                        application.registerReceiver(new DebugSettingReceiver(), intentFilter);
                    }
                }
            }
        });
    }

    /**
     * The private constructor means only initialize in this file creates receivers.
     */
    public static final class DebugSettingReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DebugSettingReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 2471, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Drops calls with a missing context or intent before reading the action.
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), false))
                    || TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), false))) {
                // The flag is saved first and then applied in memory, so a restart keeps the same
                // value the running process now uses.
                FlagPreferences.setFlag(false);
                MimoSdkInitHolder.setDebugOnSetting(false);
                Log.i(TAG, StringDecoder.decode(new byte[]{}, ""));
            } else if (TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), true))
                    || TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), true))) {
                // Actions not matching either pair leave the flag unchanged.
                FlagPreferences.setFlag(true);
                MimoSdkInitHolder.setDebugOnSetting(true);
                Log.i(TAG, StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

}
