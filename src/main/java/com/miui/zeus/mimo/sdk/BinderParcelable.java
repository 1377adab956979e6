package com.miui.zeus.mimo.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import mimo.strings.codec.StringDecoder;

public class BinderParcelable<T extends IInterface> implements Parcelable {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    public T binder;
    public SerializableInfo info;
    public int type = getType();
    public boolean enabled = false;
    public static final Parcelable.Creator<BinderParcelable> CREATOR = new Parcelable.Creator<BinderParcelable>() {
        @Override
        public BinderParcelable createFromParcel(Parcel parcel) {
            return BinderCreator.fromParcel(parcel);
        }

        @Override
        public BinderParcelable[] newArray(int i2) {
            return createArray(i2);
        }

        public BinderParcelable[] createArray(int i2) {
            return new BinderParcelable[i2];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public T getBinder() {
        return this.binder;
    }

    public SerializableInfo getInfo() {
        return this.info;
    }

    public int getType() {
        return 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public BinderParcelable(Parcel parcel) {
        if (parcel != null) {
            this.type = getType();
            this.info = parseInfo(parcel.readString());
            this.binder = asInterface(parcel.readStrongBinder());
            this.enabled = isPositive(parcel.readInt());
        }
    }

    public T asInterface(IBinder iBinder) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i2) {
        parcel.writeInt(this.type);
        SerializableInfo serializableInfo = this.info;
        parcel.writeString(serializableInfo == null ? "" : serializableInfo.toJson());
        parcel.writeStrongInterface(this.binder);
        parcel.writeInt(booleanToInt(this.enabled));
    }

    public boolean isPositive(int i2) {
        return i2 > 0;
    }

    public int booleanToInt(boolean z) {
        return z ? 1 : 0;
    }

    public final SerializableInfo parseInfo(String str) {
        try {
            return SerializableInfo.fromJson(str);
        } catch (Exception e2) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e2);
            return null;
        }
    }

    public BinderParcelable(SerializableInfo serializableInfo, T t, boolean z) {
        this.info = serializableInfo;
        this.binder = t;
        this.enabled = z;
    }

    public static class SerializableInfo {
        private static final String KEY_VALUE_A = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_B = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_C = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_D = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_F = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_E = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_G = StringDecoder.decode(new byte[]{}, "");
        private static final String KEY_VALUE_H = StringDecoder.decode(new byte[]{}, "");
        private String valueA;
        private String valueB;
        private String valueC;
        private String valueD;
        private String valueE;
        private String valueF;
        private String valueG;
        private String valueH;

        public SerializableInfo(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
            this.valueA = str;
            this.valueB = str2;
            this.valueC = str3;
            this.valueD = str4;
            this.valueE = str5;
            this.valueF = str6;
            this.valueG = str7;
            this.valueH = str8;
        }

        public String getValueA() {
            return this.valueA;
        }

        public String getValueB() {
            return this.valueB;
        }

        public String getValueC() {
            return this.valueC;
        }

        public String getValueD() {
            return this.valueD;
        }

        public String getValueE() {
            return this.valueE;
        }

        public String getValueF() {
            return this.valueF;
        }

        public String getValueG() {
            return this.valueG;
        }

        public String getValueH() {
            return this.valueH;
        }

        public String toJson() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(KEY_VALUE_A, this.valueA);
                jSONObject.put(KEY_VALUE_B, this.valueB);
                jSONObject.put(KEY_VALUE_C, this.valueC);
                jSONObject.put(KEY_VALUE_D, this.valueD);
                jSONObject.put(KEY_VALUE_E, this.valueE);
                jSONObject.put(KEY_VALUE_F, this.valueF);
                jSONObject.put(KEY_VALUE_G, this.valueG);
                jSONObject.put(KEY_VALUE_H, this.valueH);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return jSONObject.toString();
        }

        public static SerializableInfo fromJson(String str) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                return new SerializableInfo(jSONObject.optString(KEY_VALUE_A), jSONObject.optString(KEY_VALUE_B), jSONObject.optString(KEY_VALUE_C), jSONObject.optString(KEY_VALUE_D), jSONObject.optString(KEY_VALUE_E), jSONObject.optString(KEY_VALUE_F), jSONObject.optString(KEY_VALUE_G), jSONObject.optString(KEY_VALUE_H));
            } catch (JSONException e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }
}
