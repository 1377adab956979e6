/*
 * Carries an IInterface binder, an optional block of eight strings and an enabled flag across a
 * Parcel. writeToParcel emits a type int, the info as JSON text, the binder, and the flag as 0 or
 * 1. The Parcel constructor reads back the last three, while CREATOR delegates reading to
 * BinderCreator. Subclasses supply getType and asInterface, whose base versions return 0 and null.
 * SerializableInfo is the string block and converts itself to and from a JSONObject.
 */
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
    /**
     * The initializer calls the overridable getType, so a subclass's value is used by both
     * constructors.
     */
    public int type = getType();
    public boolean enabled = false;
    public static final Parcelable.Creator<BinderParcelable> CREATOR = new Parcelable.Creator<BinderParcelable>() {
        @Override
        public BinderParcelable createFromParcel(Parcel parcel) {
            return BinderCreator.fromParcel(parcel);
        }

        @Override
        public BinderParcelable[] newArray(int size) {
            return createArray(size);
        }

        public BinderParcelable[] createArray(int size) {
            return new BinderParcelable[size];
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

    /**
     * Expects the parcel positioned just past the type int that writeToParcel writes first; a null
     * parcel leaves every field at its initializer value.
     */
    public BinderParcelable(Parcel parcel) {
        if (parcel != null) {
            this.type = getType();
            this.info = parseInfo(parcel.readString());
            // With the base asInterface this stays null; subclasses convert the raw binder.
            this.binder = asInterface(parcel.readStrongBinder());
            // Any positive int reads as true, though writeToParcel only writes 1 or 0.
            this.enabled = isPositive(parcel.readInt());
        }
    }

    public T asInterface(IBinder iBinder) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        // A null info is written as an empty string. new JSONObject throws on an empty string, so
        // fromJson returns null and the reader gets null info back.
        parcel.writeString(this.info == null ? "" : this.info.toJson());
        parcel.writeStrongInterface(this.binder);
        parcel.writeInt(booleanToInt(this.enabled));
    }

    public boolean isPositive(int value) {
        return value > 0;
    }

    public int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Any exception escaping fromJson is logged and turned into null, so a bad string never fails
     * the parcel read; JSONException is already mapped to null inside fromJson.
     */
    public final SerializableInfo parseInfo(String json) {
        try {
            return SerializableInfo.fromJson(json);
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return null;
        }
    }

    /**
     * Leaves type to its initializer, that is, the result of getType.
     */
    public BinderParcelable(SerializableInfo info, T binder, boolean enabled) {
        this.info = info;
        this.binder = binder;
        this.enabled = enabled;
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

        public SerializableInfo(String valueA, String valueB, String valueC, String valueD, String valueE, String valueF, String valueG, String valueH) {
            this.valueA = valueA;
            this.valueB = valueB;
            this.valueC = valueC;
            this.valueD = valueD;
            this.valueE = valueE;
            this.valueF = valueF;
            this.valueG = valueG;
            this.valueH = valueH;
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

        /**
         * org.json drops the key when put is given a null value, so a null field is simply absent
         * from the text.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_VALUE_A, this.valueA);
                json.put(KEY_VALUE_B, this.valueB);
                json.put(KEY_VALUE_C, this.valueC);
                json.put(KEY_VALUE_D, this.valueD);
                json.put(KEY_VALUE_E, this.valueE);
                json.put(KEY_VALUE_F, this.valueF);
                json.put(KEY_VALUE_G, this.valueG);
                json.put(KEY_VALUE_H, this.valueH);
            } catch (JSONException e) {
                // A JSONException here is printed, and the keys put so far are still returned as
                // text.
                e.printStackTrace();
            }
            return json.toString();
        }

        public static SerializableInfo fromJson(String text) {
            try {
                JSONObject json = new JSONObject(text);
                // optString yields an empty string for a missing key, so a field that was null
                // when written comes back as an empty string, not null.
                return new SerializableInfo(json.optString(KEY_VALUE_A), json.optString(KEY_VALUE_B), json.optString(KEY_VALUE_C), json.optString(KEY_VALUE_D), json.optString(KEY_VALUE_E), json.optString(KEY_VALUE_F), json.optString(KEY_VALUE_G), json.optString(KEY_VALUE_H));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
