package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads an AutocompleteFilter from a parcel; fields missing from the parcel keep the defaults set
 * below.
 */
public final class zzc implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel p) {
        int id = 0;
        ArrayList<Integer> list = null;
        int size = SafeParcelReader.validateObjectHeader(p);
        boolean restrict = false;
        String str = null;
        while (p.dataPosition() < size) {
            int position = p.readInt();
            // The low 16 bits of each header are the field id, so ids 1, 2, 3 and 1000 fill
            // constructor arguments and any other id takes the default branch.
            switch (65535 & position) {
                case 1:
                    restrict = SafeParcelReader.readBoolean(p, position);
                    break;
                case 2:
                    list = SafeParcelReader.createIntegerList(p, position);
                    break;
                case 3:
                    str = SafeParcelReader.createString(p, position);
                    break;
                case 1000:
                    id = SafeParcelReader.readInt(p, position);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(p, position);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(p, size);
        return new AutocompleteFilter(id, restrict, list, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AutocompleteFilter[size];
    }
}
