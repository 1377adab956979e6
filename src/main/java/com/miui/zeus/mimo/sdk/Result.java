/*
 * Holds either a value or a failure made of a diagnosis step and a message, and can be built only
 * through of or ofFailure. Each factory first offers the call to PatchProxy and returns the
 * proxied result when it is supported. isSuccess demands a non-null value and both failure fields
 * null, so of(null) is neither a success nor a described failure.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class Result<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null for every failure result.
     */
    private T value;
    private String message;
    /**
     * Step at which the failure occurred; null for results built by of.
     */
    private DiagnosisStep step;

    private Result(T value) {
        this.value = value;
        this.message = null;
        this.step = null;
    }

    private Result(DiagnosisStep step, String message) {
        this.value = null;
        this.message = message;
        this.step = step;
    }

    /**
     * Example: of("x") gives true; of(null) gives false; ofFailure(step, "msg") gives false
     * because its value is null.
     */
    public boolean isSuccess() {
        return this.value != null && this.message == null && this.step == null;
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> of(T value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 2317,
                new Class[]{Object.class}, Result.class);
        if (result.isSupported) {
            return (Result<T>) result.result;
        }
        return new Result<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> ofFailure(DiagnosisStep step, String message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{step, message}, null, changeQuickRedirect, true, 2318,
                new Class[]{DiagnosisStep.class, String.class}, Result.class);
        if (result.isSupported) {
            return (Result<T>) result.result;
        }
        return new Result<T>(step, message);
    }

    public DiagnosisStep getStep() {
        return step;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }
}
