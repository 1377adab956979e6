/*
 * Parcelable deeplink record that adds a url and title to the fields BinderParcelable handles, and
 * turns a binder into an IDeeplinkListener.
 */
package com.miui.zeus.mimo.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.miui.systemAdSolution.landingPageV2.listener.IDeeplinkListener;

import static mimo.strings.codec.StringDecoder.decode;

public class DeeplinkInfo extends BinderParcelable {
    private static final String TAG = decode(new byte[]{}, "");

    private String url;
    private String title;

    public DeeplinkInfo(BinderParcelable.SerializableInfo serializableInfo, IDeeplinkListener listener, boolean enabled, String url, String title) {
        super(serializableInfo, listener, enabled);
        this.url = url;
        this.title = title;
    }

    public DeeplinkInfo(Parcel parcel) {
        // Base fields come first, then url, then title; this order must mirror writeToParcel or
        // the strings land in the wrong fields.
        super(parcel);
        try {
            String sUrl = null;
            String sTitle = null;
            // A null parcel leaves both fields null; an exception while reading is logged and also
            // leaves both null, since they are assigned only after both reads succeed.
            if (parcel != null) {
                sUrl = parcel.readString();
                sTitle = parcel.readString();
            }

            url = sUrl;
            title = sTitle;
        } catch (Exception e) {
            Log.e(decode(new byte[]{}, ""), decode(new byte[]{}, ""), e);
        }

    }

    public IDeeplinkListener asDeeplinkListener(IBinder iBinder) {
        // Standard AIDL conversion: the local object when the binder lives in this process,
        // otherwise a proxy to the remote one.
        return IDeeplinkListener.Stub.asInterface(iBinder);
    }

    @Override
    public IInterface asInterface(IBinder iBinder) {
        return asDeeplinkListener(iBinder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getType() {
        // Fixed type code 1 for every DeeplinkInfo.
        return 1;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Appends url then title after the base fields, the order the Parcel constructor reads
        // them back.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.url);
        parcel.writeString(this.title);
    }
}
