package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;

import mimo.strings.codec.StringDecoder;

public class DiagnosisResult {

    public static final String typeOne = StringDecoder.decode(new byte[]{}, "");
    public static final String typeTwo = StringDecoder.decode(new byte[]{}, "");

    @NonNull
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

    public DiagnosisResult(@NonNull DiagnosisStep step, String message, Throwable e) {
        this.step = step;
        this.detailMessage = message;
        this.error = e;
        this.resultType = 1;
    }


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
        return detail != null ? StepDetail.codeOf(detail) : 0;
    }

    public String getDetailMessage(){
        return detail != null ? StepDetail.labelOf(detail) : "";
    }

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
        StringBuilder dbuilder = new StringBuilder();
        if (getResultType() == 2 && detail != null){
            if (TextUtils.equals(detail.getType(), DiagnosisResult.typeOne)){
                dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
            }else if (TextUtils.equals(detail.getType(), DiagnosisResult.typeTwo)){
                dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
            }else {
                dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
            }
            dbuilder.append(detail.getCode());

            String label = detail.getLabel();
            if (!TextUtils.isEmpty(label)) {
                dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
                if (TextUtils.equals(detail.getType(), DiagnosisResult.typeOne)) {
                    dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
                }else if (TextUtils.equals(detail.getType(), DiagnosisResult.typeTwo)){
                    dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
                }else {
                    dbuilder.append(StringDecoder.decode(new byte[]{}, ""));
                }
                dbuilder.append(label);
            }
        }
            StringBuilder builder = new StringBuilder();
            String detailText = dbuilder.toString();
            if (!TextUtils.isEmpty(detailText)){
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append(detailText);
                builder.append(StringDecoder.decode(new byte[]{}, ""));
            }
            return joinMessage(detailMessage, builder.toString());
    }

    private String joinMessage(String message, String message1) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            stringBuilder.append(message);
        }
        if (!TextUtils.isEmpty(message1)) {
            stringBuilder.append(message1);
        }
        return stringBuilder.toString();
    }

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
