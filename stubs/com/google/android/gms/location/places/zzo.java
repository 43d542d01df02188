// Stand-in for the Play services class, which no served package holds at this version: the
// smallest Parcelable whose CREATOR zzh's typed list reads.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzo implements Parcelable {

    public static final Parcelable.Creator<zzo> CREATOR = new Parcelable.Creator<zzo>() {
        @Override
        public zzo createFromParcel(Parcel p) {
            return new zzo();
        }

        @Override
        public zzo[] newArray(int size) {
            return new zzo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
    }
}
