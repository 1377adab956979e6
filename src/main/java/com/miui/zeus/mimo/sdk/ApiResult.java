/*
 * Wraps the outcome of an API call as either a data payload or a failure made of an AdError and a
 * DiagnosisResult. Every constructor is private, so instances come only from the static factories.
 * The overloads that take a server Error wrap it in a new AdError first, so the stored error is
 * typed AdError either way. Callers test isSuccess and then read getData, or turn the diagnosis
 * into text with describe, getStatusName and the two static resolvers.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.Error;

import mimo.strings.codec.StringDecoder;

public class ApiResult<T> {
    private final AdError error;
    private final DiagnosisResult response;
    private final T data;

    public DiagnosisResult getResponse() {
        return response;
    }

    public T getData() {
        return data;
    }
    /**
     * True only with data and with neither an error nor a diagnosis, so success(null) reports
     * false.
     */
    public boolean isSuccess() {
        return data != null && error == null && response == null;
    }

    public AdError getError() {
        return error;
    }

    /**
     * Null without a diagnosis, otherwise the enum name of its step.
     */
    public String getStatusName() {
        return response != null ? response.getStep().name() : null;
    }

    /**
     * Appends a prefixed error message and then a prefixed diagnosis message, skipping an empty
     * diagnosis message; with neither error nor diagnosis the result is an empty string.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (error != null) {
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            sb.append(error.getMessage());
        }
        if (response == null) return sb.toString();
        String msg = response.buildMessage();
        if (!TextUtils.isEmpty(msg)) {
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            sb.append(msg);
        }
        return sb.toString();
    }

    private ApiResult(T data) {
        this.data = data;
        this.error = null;
        this.response = null;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(data);
    }

    public static <T> ApiResult<T> failure(AdError error, DiagnosisResult response) {
        return new ApiResult<>(error, response);
    }

    public static <T> ApiResult<T> failure(Error error, DiagnosisResult response) {
        return new ApiResult<>(error, response);
    }

    public static <T> ApiResult<T> failureWithResponse(T data, AdError error, DiagnosisResult response) {
        return new ApiResult<>(data, error, response);
    }

    public static <T> ApiResult<T> failureWithResponse(T data, Error error, DiagnosisResult response) {
        return new ApiResult<>(data, error, response);
    }

    private ApiResult(AdError error, DiagnosisResult response) {
        this.data = null;
        this.error = error;
        this.response = response;
    }

    private ApiResult(Error error, DiagnosisResult response) {
        this(new AdError(error), response);
    }

    private ApiResult(T data, AdError error, DiagnosisResult response) {
        this.data = data;
        this.error = error;
        this.response = response;
    }

    private ApiResult(T data, Error error, DiagnosisResult response) {
        this(data, new AdError(error), response);
    }

    public static String resolveDetailCode(DiagnosisResult response) {
        if (response == null) return null;
        // Only result type 2 yields a detail code, e.g. type 2 with code 404 gives "404"; other
        // types and a null response give null.
        if (response.getResultType() == 2) {
            return String.valueOf(response.getDetailCode());
        }
        return null;
    }

    public static String resolveMessage(DiagnosisResult response) {
        if (response == null) return null;
        // Type 2 uses the stored detail message; any other type falls back to the message the
        // diagnosis builds.
        if (response.getResultType() == 2) {
            return response.getDetailMessage();
        }
        return response.buildMessage();
    }
}
