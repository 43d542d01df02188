/*
 * Rebuilds a PlaceFilter from a SafeParcel-format Parcel. It loops over field headers up to the
 * end given by the object header and fills the place types (field 1), the subscribed-places flag
 * (3), a typed list decoded by zzo.CREATOR (4) and the place ids (6). Ids 2 and 5, or any other
 * id, go to skipUnknownField. Absent fields stay null or false.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzh implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel p) {
        ArrayList<String> placeIds = null;
        int end = SafeParcelReader.validateObjectHeader(p);
        boolean containSubscribedPlaces = false;
        ArrayList<zzo> mBindingKeepALive = null;
        ArrayList<Integer> placeTypes = null;
        while (p.dataPosition() < end) {
            int header = p.readInt();
            switch (65535 & header) {
                case 1:
                    placeTypes = SafeParcelReader.createIntegerList(p, header);
                    break;
                case 3:
                    containSubscribedPlaces = SafeParcelReader.readBoolean(p, header);
                    break;
                case 4:
                    // Each element is built by zzo's own creator, so this list decodes only if
                    // that creator reads the same layout it was written in.
                    mBindingKeepALive = SafeParcelReader.createTypedList(p, header, zzo.CREATOR);
                    break;
                case 6:
                    placeIds = SafeParcelReader.createStringList(p, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(p, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(p, end);
        // Constructor order is types, flag, ids, typed list, not the field-id order.
        return new PlaceFilter(placeTypes, containSubscribedPlaces, placeIds, mBindingKeepALive);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlaceFilter[size];
    }
}
