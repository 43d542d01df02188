package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbek;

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
        int size = zzbek.zzd(p);
        boolean restrict = false;
        String str = null;
        while (p.dataPosition() < size) {
            int position = p.readInt();
            // The low 16 bits of each header are the field id, so ids 1, 2, 3 and 1000 fill
            // constructor arguments and any other id takes the default branch.
            switch (65535 & position) {
                case 1:
                    restrict = zzbek.zzc(p, position);
                    break;
                case 2:
                    list = zzbek.zzab(p, position);
                    break;
                case 3:
                    str = zzbek.zzq(p, position);
                    break;
                case 1000:
                    id = zzbek.zzg(p, position);
                    break;
                default:
                    zzbek.zzb(p, position);
                    break;
            }
        }
        zzbek.zzaf(p, size);
        return new AutocompleteFilter(id, restrict, list, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AutocompleteFilter[size];
    }
}
