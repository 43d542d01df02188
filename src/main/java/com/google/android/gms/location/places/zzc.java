/*
 * Rebuilds an AutocompleteFilter from a Parcel in the SafeParcel layout. It reads the object
 * header to learn where this object's data ends, then reads one field header at a time and
 * dispatches on its field id until that end is reached. Fields missing from the parcel keep their
 * defaults of false, null or 0.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzc implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel p) {
        int id = 0;
        ArrayList<Integer> list = null;
        int end = SafeParcelReader.validateObjectHeader(p);
        boolean restrict = false;
        String str = null;
        while (p.dataPosition() < end) {
            int header = p.readInt();
            // Only the low 16 bits pick the field; the whole header is passed on so the reader can
            // find that field's extent.
            switch (65535 & header) {
                case 1:
                    restrict = SafeParcelReader.readBoolean(p, header);
                    break;
                case 2:
                    list = SafeParcelReader.createIntegerList(p, header);
                    break;
                case 3:
                    str = SafeParcelReader.createString(p, header);
                    break;
                case 1000:
                    id = SafeParcelReader.readInt(p, header);
                    break;
                default:
                    // Unknown ids are stepped over, so parcels carrying extra fields still decode.
                    SafeParcelReader.skipUnknownField(p, header);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(p, end);
        // Argument order differs from the field ids: field 1000 comes first.
        return new AutocompleteFilter(id, restrict, list, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AutocompleteFilter[size];
    }
}
