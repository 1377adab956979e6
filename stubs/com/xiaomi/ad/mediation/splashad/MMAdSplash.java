/*
 * Stand-in for the Xiaomi mediation ad SDK (an ad service, not rebuilt here): the splash ad.
 * The program only creates it; no splash ad is shown.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

public class MMAdSplash {
    public MMAdSplash(Context context, String adId) {
    }

    public void onCreate() {
    }
}
