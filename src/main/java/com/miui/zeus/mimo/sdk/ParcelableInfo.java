/*
 * Carries a type code, a URL and a name across a Parcel, for example in an Intent or between
 * processes. writeToParcel writes the int first and then the url and name strings, and the Parcel
 * constructor reads them back in that same order; the two must stay in step.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableInfo implements Parcelable {
    /**
     * Parcelable requires this static CREATOR so the platform can rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<ParcelableInfo> CREATOR =
            new Creator<ParcelableInfo>() {
                @Override
                public ParcelableInfo createFromParcel(final Parcel parcel) {
                    return new ParcelableInfo(parcel);
                }

                @Override
                public ParcelableInfo[] newArray(final int size) {
                    return new ParcelableInfo[size];
                }
            };
    private int type;
    private String url;
    private String name;

    public ParcelableInfo(int type, String url, String name) {
        this.type = type;
        this.url = url;
        this.name = name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(name);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would swap url and
     * name.
     */
    public ParcelableInfo(Parcel parcel) {
        type = parcel.readInt();
        url = parcel.readString();
        name = parcel.readString();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
