/*
 * Pairs a diagnosis step with the ad error built from the throwable that made that step fail.
 * Instances are built through the static fromError factory, and the two getters read the pair
 * back.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class DiagnosisStepError {
    public static ChangeQuickRedirect changeQuickRedirect;

    private DiagnosisStep step;
    private AdErrorFactory error;

    /**
     * Unless a registered patch handles the call, this records the step and builds the error
     * through AdErrorFactory.create from the same step and throwable, so both fields describe one
     * failure.
     */
    public static DiagnosisStepError fromError(DiagnosisStep step, Throwable throwable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{step,throwable}, null, changeQuickRedirect, true, 2016, new Class[]{DiagnosisStep.class,Throwable.class}, DiagnosisStepError.class);
        if (result.isSupported) {
            return (DiagnosisStepError) result.result;
        }
        DiagnosisStepError stepError = new DiagnosisStepError();
        stepError.step = step;
        stepError.error = AdErrorFactory.create(step, throwable);
        return stepError;
    }

    public AdErrorFactory getError() {
        return this.error;
    }

    public DiagnosisStep getStep() {
        return this.step;
    }
}
