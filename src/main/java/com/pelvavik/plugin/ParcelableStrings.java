/*
 * Carries four strings through an Android Parcel; writeToParcel and the Parcel constructor use the
 * same order, first to fourth, because Parcel values are read back by position.
 */
package com.pelvavik.plugin;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableStrings implements Parcelable {
    public ParcelableStrings(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public ParcelableStrings(Parcel in) {
        first = in.readString();
        second = in.readString();
        third = in.readString();
        fourth = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
        dest.writeString(third);
        dest.writeString(fourth);
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances; newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<ParcelableStrings> CREATOR = new Creator<ParcelableStrings>() {
        @Override
        public ParcelableStrings createFromParcel(Parcel in) {
            return new ParcelableStrings(in);
        }

        @Override
        public ParcelableStrings[] newArray(int size) {
            return new ParcelableStrings[size];
        }
    };

    public String first;
    public String second;
    public String third;
    public String fourth;
}
