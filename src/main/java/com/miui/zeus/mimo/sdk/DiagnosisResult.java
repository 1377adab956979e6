/*
 * Records the outcome of one DiagnosisStep and turns it into a readable message. The constructor
 * chosen fixes resultType: 0 for a plain message, 1 for a message with a Throwable, and 2 for a
 * message with a StepDetail holding a code, label and type. buildMessage appends the error text or
 * the formatted detail text to the message and drops any part that is null or empty.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;

import mimo.strings.codec.StringDecoder;

public class DiagnosisResult {

    /**
     * Detail type values that buildMessage compares against to pick prefixes; any other type uses
     * a third prefix.
     */
    public static final String typeOne = StringDecoder.decode(new byte[]{}, "");
    public static final String typeTwo = StringDecoder.decode(new byte[]{}, "");

    private int resultType;
    private DiagnosisStep step;
    private String detailMessage;
    private Throwable error;
    private StepDetail detail;

    public DiagnosisResult(@NonNull DiagnosisStep step) {
        this.step = step;
        this.resultType = 0;
    }

    public DiagnosisResult(@NonNull DiagnosisStep step, String message) {
        this.step = step;
        this.detailMessage = message;
        this.resultType = 0;
    }

    /**
     * resultType is 1 even when e is null, in which case buildMessage adds nothing after the
     * message.
     */
    public DiagnosisResult(@NonNull DiagnosisStep step, String message, Throwable e) {
        this.step = step;
        this.detailMessage = message;
        this.error = e;
        this.resultType = 1;
    }


    /**
     * resultType is 2 even when detail is null, in which case buildMessage returns the message
     * alone.
     */
    public DiagnosisResult(@NonNull DiagnosisStep step, String detailMessage, StepDetail detail) {
        this.step = step;
        this.detailMessage = detailMessage;
        this.detail = detail;
        this.resultType = 2;
    }

    @NonNull
    public DiagnosisStep getStep() {
        return this.step;
    }

    public int getResultType(){
        return resultType;
    }

    public int getDetailCode(){
        // Returns 0 when there is no detail.
        return detail != null ? StepDetail.codeOf(detail) : 0;
    }

    /**
     * Returns the StepDetail label, not the message passed to a constructor, and an empty string
     * when there is no detail.
     */
    public String getDetailMessage(){
        return detail != null ? StepDetail.labelOf(detail) : "";
    }

    /**
     * Returns an empty string when there is no error, though the Throwable's own message can still
     * be null.
     */
    public String getErrorMessage(){
        return error != null ? error.getMessage() : "";
    }

    public String buildMessage(){
        if (getResultType() == 0){
            return joinMessage(detailMessage, "");
        }
        if (getResultType() == 1){
            return joinMessage(detailMessage, error != null ? error.getMessage() : "");
        }
        // Type 2 text is built as a type-specific prefix and then the code. Only for a non-empty
        // label does it go on with a separator, a second type-specific prefix and the label.
        StringBuilder detailBuilder = new StringBuilder();
        if (getResultType() == 2 && detail != null){
            // TextUtils.equals accepts a null type, which falls through to the last branch.
            if (TextUtils.equals(detail.getType(), DiagnosisResult.typeOne)){
                detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            }else if (TextUtils.equals(detail.getType(), DiagnosisResult.typeTwo)){
                detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            }else {
                detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            }
            detailBuilder.append(detail.getCode());

            String label = detail.getLabel();
            if (!TextUtils.isEmpty(label)) {
                detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                if (TextUtils.equals(detail.getType(), DiagnosisResult.typeOne)) {
                    detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                }else if (TextUtils.equals(detail.getType(), DiagnosisResult.typeTwo)){
                    detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                }else {
                    detailBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                }
                detailBuilder.append(label);
            }
        }
            StringBuilder builder = new StringBuilder();
            String detailText = detailBuilder.toString();
            // The detail text is wrapped in two decoded strings only when it is non-empty, so a
            // type 2 result without detail yields detailMessage alone.
            if (!TextUtils.isEmpty(detailText)){
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append(detailText);
                builder.append(StringDecoder.decode(new byte[]{}, ""));
            }
            return joinMessage(detailMessage, builder.toString());
    }

    private String joinMessage(String message, String suffix) {
        // Null or empty parts are skipped, so two empty parts give an empty string and never null.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            stringBuilder.append(message);
        }
        if (!TextUtils.isEmpty(suffix)) {
            stringBuilder.append(suffix);
        }
        return stringBuilder.toString();
    }

    /**
     * Code, label and type for a type 2 result; codeOf and labelOf read the same fields as the
     * getters and throw on a null argument.
     */
    public static class StepDetail{
        private int code;
        private String label;
        private String type;
        public StepDetail(int code, String label, String type){
            this.code = code;
            this.label = label;
            this.type = type;
        }
        public static int codeOf(StepDetail detail){
            return detail.code;
        }
        public static String labelOf(StepDetail detail){
            return detail.label;
        }
        public int getCode(){
            return code;
        }
        public String getLabel(){
            return label;
        }
        public String getType(){
            return type;
        }
    }
}
