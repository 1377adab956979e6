/*
 * Stand-in for the Xiaomi mediation ad SDK (an ad service, not rebuilt here): an ad error.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public final int errorCode;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
    }
}
