/*
 * Stand-in for the Xiaomi mediation ad SDK (an ad service, not rebuilt here): its start.
 * There is no ad server to fetch the mediation config from, so init reports success at once.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        listener.onSuccess();
    }
}
