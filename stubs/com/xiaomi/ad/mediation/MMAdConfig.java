/*
 * Stand-in for the Xiaomi mediation ad SDK (an ad service, not rebuilt here): an ad request's settings.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewHeight;
    public int viewWidth;
    public int rewardCount;
    public String rewardName;
    public String userId;

    public void setRewardVideoActivity(Activity activity) {
    }
}
